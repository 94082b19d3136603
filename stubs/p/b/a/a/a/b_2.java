package p.b.a.a.a;

import e.h.a.a.s4.l0;
import e.h.a.a.w4.s0;
import e.h.a.a.w4.t;

import java.io.File;
import java.util.Map;

/** Stand-in for the video renderer's media-source interceptor (GSYVideoPlayer's Exo source listener). */
public interface b_2 {
    t.a_2 getHttpDataSourceFactory(String userAgent, s0 listener, int connectTimeoutMillis, int readTimeoutMillis,
                                   Map<String, String> mapHeadData, boolean allowCrossProtocolRedirects);

    /** A media source of its own, or null for the player's own. */
    l0 getMediaSource(String dataSource, boolean preview, boolean cacheEnable, boolean isLooping, File cacheDir);
}
