package com.garleria.base.entity;

/** One clarity of an episode: its name (e.g. 1080P) and stream address. */
public class MovieSourceEntity {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
