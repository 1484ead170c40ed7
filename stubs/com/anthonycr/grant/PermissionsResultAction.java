package com.anthonycr.grant;

/**
 * Stand-in for the permissions helper's result callback: whoever asks for permissions calls
 * onGranted() once when all of them were given, or onDenied(permission) with the first one refused.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
