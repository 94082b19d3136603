package e.r.a.g;

/** Stand-in for the video renderer's source entry (GSYVideoPlayer's GSYVideoModel): address and title. */
public class b_2 {
    private final String url;
    private final String title;

    public b_2(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
