package app.ads.video.model;

/**
 * What a content-page item is: TYPE_DRAW for an ad item (materialType 2), TYPE_VIDEO for a video.
 */
public enum VideoType {
    TYPE_DRAW,
    TYPE_VIDEO
}
