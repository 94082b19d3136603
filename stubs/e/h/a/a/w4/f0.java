package e.h.a.a.w4;

import java.util.Map;

/** Stand-in for the video renderer's HTTP data source (ExoPlayer's HttpDataSource, under the name the callers use). */
public interface f0 extends t {
    /** Stand-in for HttpDataSource.Factory. */
    interface a_2 extends t.a_2 {
        a_2 setDefaultRequestProperties(Map<String, String> properties);
    }
}
