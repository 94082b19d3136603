package com.garleria.base.manager;

/** Hands one result on. */
public interface CallBack<T> {
    void onCallBack(T t);
}
