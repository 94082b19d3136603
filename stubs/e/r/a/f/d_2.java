package e.r.a.f;

/** Stand-in for the video renderer's progress listener (GSYVideoProgressListener). */
public interface d_2 {
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
