package com.garleria.base.config;

/** App-wide playback flags. */
public class MovieConfig {
    /** Set while playback is paused by the user. */
    public static boolean DOUBLE_CLICK = false;
}
