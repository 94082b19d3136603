/*
 * Plain holder for one episode: the movie id, an integer id, the episode name, the player group
 * code and drama. Through the accessors here, juName can only be written and drama can only be
 * read.
 */
package com.garleria.base.entity;

/** One episode of a player group; video_id is the movie's id, plyer the group's code. */
public class EpisodesEntity {
    private String video_id;
    private int ju_id;
    private String juName;
    private String plyer;
    private String drama;

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public int getJu_id() {
        return ju_id;
    }

    public void setJu_id(int ju_id) {
        this.ju_id = ju_id;
    }

    public void setJuName(String juName) {
        this.juName = juName;
    }

    public String getPlyer() {
        return plyer;
    }

    public void setPlyer(String plyer) {
        this.plyer = plyer;
    }

    public String getDrama() {
        return drama;
    }
}
