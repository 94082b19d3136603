package com.garleria.base;

import android.app.Application;

import com.garleria.base.aar.base.utils.Utils;

import ad.provider.AdProvider;

/** The app: its utilities first, then the ad proxy that ADManager hands the screens' ad calls to. */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        AdProvider.register();
    }
}
