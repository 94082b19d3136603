package e.h.a.a.s4;

/** Stand-in for the video renderer's media source (ExoPlayer's MediaSource); used as a type only. */
public interface l0 {
}
