package e.r.a.h;

import p.b.a.a.a.a_2;

/** Stand-in for the video renderer's player factory (GSYVideoPlayer's PlayerFactory): which player class to use. */
public class e_2 {
    private static Class<? extends a_2> playerClass = a_2.class;

    public static void b(Class<? extends a_2> cls) {
        playerClass = cls;
    }

    public static Class<? extends a_2> playerClass() {
        return playerClass;
    }
}
