package p.b.a.a.a;

/** Stand-in for the video renderer's disk cache manager (GSYVideoPlayer's Exo cache); this one caches nothing. */
public class c_2 {
}
