package com.hyphenate;

/**
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMCallBack: the result of an asynchronous call
 * (login, logout). The stand-in calls it on its own background thread, as the SDK does.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
