/*
 * Holds one movie as parsed from the server, including its player groups; that list is null when
 * the key is absent.
 */
package com.garleria.base.entity;

import java.util.List;

/** A movie as the movie server lists it, with its player groups. */
public class VideoEntity {
    private int vod_id;
    private String vod_name;
    private String vod_pic;
    private String vod_actor;
    private String vod_class;
    private String vod_remarks;
    private List<PlayerBean> player;
    /**
     * transient keeps Gson from reading or writing this flag, so it is list UI state only and
     * starts false for every parsed movie.
     */
    private transient boolean selected;

    public int getVod_id() {
        return vod_id;
    }

    public String getVod_name() {
        return vod_name;
    }

    public String getVod_pic() {
        return vod_pic;
    }

    public String getVod_actor() {
        return vod_actor;
    }

    public String getVod_class() {
        return vod_class;
    }

    public String getVod_remarks() {
        return vod_remarks;
    }

    public List<PlayerBean> getPlayer() {
        return player;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
