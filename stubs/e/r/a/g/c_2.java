package e.r.a.g;

/** Stand-in for the video renderer's player option (GSYVideoPlayer's VideoOptionModel): category, name, value. */
public class c_2 {
    public final int category;
    public final String name;
    public final Object value;

    public c_2(int category, String name, int value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }

    public c_2(int category, String name, String value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }
}
