package e.r.a.f;

/** Stand-in for the video renderer's state listener (GSYStateUiListener): 1 preparing, 2 playing, 5 paused, 6 completed, 7 error. */
public interface c_2 {
    void onStateChanged(int state);
}
