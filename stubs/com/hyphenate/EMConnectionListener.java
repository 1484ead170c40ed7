package com.hyphenate;

/**
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMConnectionListener: told when the session with
 * the chat server starts (after a login) and when the server ends it (error code, e.g. 206 logged
 * in on another device, 207 account removed).
 */
public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int errorCode);
}
