package e.r.a.j;

/** Stand-in for the video renderer's scale setting (GSYVideoPlayer's GSYVideoType): the show type. */
public class d_2 {
    private static int showType;

    public static void f(int type) {
        showType = type;
    }

    public static int c() {
        return showType;
    }
}
