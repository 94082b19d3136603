package adsdk.common.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.core.base.util.NumberUtils;

/** The parse rules the position config, back-flow and limit records rest on. */
public class JsonParserTest {

    @Test
    public void positionConfigParsesIntoTheTypesItsReadersCastTo() {
        Map<String, Object> data = JsonParser.fromJson("{\"backflowSet\":{\"id\":123,\"backflowInterval\":2},"
                + "\"positionSetList\":[{\"sdkId\":5,\"positionId\":\"901\",\"price\":12.5}]}", Map.class);
        Map<String, Object> backflow = NumberUtils.castOrDefault(data.get("backflowSet"), new HashMap<String, Object>());
        List<Map<String, Object>> sets = NumberUtils.castOrDefault(data.get("positionSetList"),
                new ArrayList<Map<String, Object>>());
        // A whole number stays whole, so an id read as text is the same key as the written one.
        assertEquals("123", NumberUtils.asString(backflow.get("id")));
        assertEquals(5, NumberUtils.parseInt(sets.get(0).get("sdkId")));
        assertEquals(12, NumberUtils.toInteger(sets.get(0).get("price"), 0).intValue());
        // A value of another shape gives the reader's default.
        assertTrue(NumberUtils.castOrDefault(data.get("positionSetList"), new HashMap<String, Object>()).isEmpty());
        assertNull(JsonParser.fromJson("{\"positionSetList\":", Map.class));
        assertNull(JsonParser.fromJson("", Map.class));
    }

    @Test
    public void numbersFallBackToTheDefaultOnlyWhenUnreadable() {
        String[] record = "3_3600000_1734567890123_-1".split("_");
        assertEquals(1734567890123L, NumberUtils.parseLong(record[2], 0L));
        assertEquals(-1, NumberUtils.parseInt(record[3], -1));
        assertEquals(0L, NumberUtils.parseLong("x", 0L));
        assertEquals(-1, NumberUtils.parseInt(null, -1));
        assertEquals("", NumberUtils.asString(null));
        assertTrue(NumberUtils.asBoolean("true") && NumberUtils.asBoolean(1L) && !NumberUtils.asBoolean("0"));
    }
}
