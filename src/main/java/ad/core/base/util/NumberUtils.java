package ad.core.base.util;

import java.util.Map;

/**
 * Lenient conversions of the loosely typed values of parsed JSON maps (Number, String, Boolean,
 * Map, List or null). A Number converts directly, a String is parsed (a decimal part is dropped
 * for whole types), and null or anything unparsable gives the default. The files call the same
 * conversion under several names; each synonym is a one-line delegate.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    private static Double number(Object value) {
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof String) {
            try {
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** The value as a whole number, or def when it is not a number. */
    public static Integer toInteger(Object value, int def) {
        if (value instanceof Number) return ((Number) value).intValue();
        Double d = number(value);
        return d == null ? def : d.intValue();
    }

    public static int toInteger(Object value) {
        return toInteger(value, 0);
    }

    public static Integer toIntOrDefault(Object value, int def) {
        return toInteger(value, def);
    }

    public static Number toNumber(Object value, int def) {
        return toInteger(value, def);
    }

    public static int parseIntOrDefault(Object value, int def) {
        return toInteger(value, def);
    }

    public static int parseInt(Object value, int def) {
        return toInteger(value, def);
    }

    public static int parseInt(Object value) {
        return toInteger(value, 0);
    }

    public static int asInt(Object value) {
        return toInteger(value, 0);
    }

    public static Integer asInteger(Object value) {
        return toInteger(value, 0);
    }

    public static int parse(String value) {
        return toInteger(value, 0);
    }

    /** The value as a long, or def when it is not a number. */
    public static long parseLong(Object value, long def) {
        if (value instanceof Number) return ((Number) value).longValue();
        Double d = number(value);
        return d == null ? def : d.longValue();
    }

    public static long parseLong(String value) {
        return parseLong(value, 0L);
    }

    public static long asLong(String value) {
        return parseLong(value, 0L);
    }

    /** The value as text; null gives "". */
    public static String asString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static String getString(Object value) {
        return asString(value);
    }

    /** true for Boolean true, a non-zero number, or the text "true" (any case) or a non-zero number. */
    public static boolean asBoolean(Object value) {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof String && "true".equalsIgnoreCase(((String) value).trim())) return true;
        Double d = number(value);
        return d != null && d != 0;
    }

    public static boolean parseBoolean(Object value) {
        return asBoolean(value);
    }

    /** The value itself when it is of def's class (a subclass counts), else def. */
    @SuppressWarnings("unchecked")
    public static <T> T castOrDefault(Object value, T def) {
        return def.getClass().isInstance(value) ? (T) value : def;
    }

    public static <T> T toCollection(Object value, T def) {
        return castOrDefault(value, def);
    }

    /** The value when it is a map, else def. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> asMap(Object value, Map<String, Object> def) {
        return value instanceof Map ? (Map<String, Object>) value : def;
    }
}
