package e.r.a.e;

/** Stand-in for the video renderer's cache factory (GSYVideoPlayer's CacheFactory): which cache class to use. */
public class a_2 {
    private static Class<?> cacheClass;

    public static void b(Class<?> cls) {
        cacheClass = cls;
    }
}
