package p.b.a.a.a;

/** Stand-in for the video renderer's source manager (GSYVideoPlayer's Exo source manager): holds the interceptor. */
public class d_2 {
    static b_2 interceptor;

    public static void p(b_2 listener) {
        interceptor = listener;
    }
}
