package com.garleria.base.aar.screening;

import com.garleria.base.aar.screening.listener.DLNAControlCallback;

import a.a.a.h.n.e_2;

/** Casts to one DLNA renderer through its AV transport service. */
public class DLNAPlayer {
    public static final int ERROR = -1;
    private final e_2 service;

    public DLNAPlayer(e_2 service) {
        this.service = service;
    }

    /** Sets the renderer's stream to url and starts it. */
    public void play(String url, DLNAControlCallback callback) {
        try {
            service.setAVTransportURI(url);
            service.play();
            callback.onSuccess(service);
        } catch (IllegalStateException e) {
            callback.onFailure(service, ERROR, e.getMessage());
        }
    }

    public void stop(DLNAControlCallback callback) {
        try {
            service.stop();
            callback.onSuccess(service);
        } catch (IllegalStateException e) {
            callback.onFailure(service, ERROR, e.getMessage());
        }
    }
}
