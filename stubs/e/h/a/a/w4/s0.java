package e.h.a.a.w4;

/** Stand-in for the video renderer's transfer listener (ExoPlayer's TransferListener); used as a type only. */
public interface s0 {
}
