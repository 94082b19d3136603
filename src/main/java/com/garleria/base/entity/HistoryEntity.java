/*
 * Write-only record of one watch-history entry. It has setters and no getters, so its values can
 * leave it only through reflection-based serialization such as Gson, where each field name becomes
 * the JSON key. Unset numbers stay 0 and unset strings stay null; with Gson's defaults, null
 * strings are left out of the output.
 */
package com.garleria.base.entity;

/** A watch-history entry as it is sent to the movie server. */
public class HistoryEntity {
    private long end_time;
    private long release_time;
    private String player;
    private String drama;
    private String vod_remarks;
    private int vod_id;
    private String name;
    private String pic;
    private String actor;
    private String vod_class;
    private long keepHistoryTime;

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setRelease_time(long release_time) {
        this.release_time = release_time;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public void setDrama(String drama) {
        this.drama = drama;
    }

    public void setVod_remarks(String vod_remarks) {
        this.vod_remarks = vod_remarks;
    }

    public void setVod_id(int vod_id) {
        this.vod_id = vod_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setVod_class(String vod_class) {
        this.vod_class = vod_class;
    }

    public void setKeepHistoryTime(long keepHistoryTime) {
        this.keepHistoryTime = keepHistoryTime;
    }
}
