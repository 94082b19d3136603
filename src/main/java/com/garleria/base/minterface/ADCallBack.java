package com.garleria.base.minterface;

/** What an ad shown through ADManager tells the screen that asked for it. */
public interface ADCallBack {
    void onAdDismiss();

    void onError();

    void onReward();
}
