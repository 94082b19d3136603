package com.garleria.base.aar.screening.listener;

import androidx.annotation.Nullable;

import a.a.a.h.n.e_2;

/** The outcome of one command sent to a DLNA renderer. */
public interface DLNAControlCallback {
    void onSuccess(@Nullable e_2 service);

    void onReceived(@Nullable e_2 service, @Nullable Object... response);

    void onFailure(@Nullable e_2 service, int code, @Nullable String msg);
}
