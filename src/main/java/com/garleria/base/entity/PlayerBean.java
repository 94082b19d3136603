package com.garleria.base.entity;

/** A player group (line) of a movie: its code, sent to the server, and its shown name. */
public class PlayerBean {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
