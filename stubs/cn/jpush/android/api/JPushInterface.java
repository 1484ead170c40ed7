package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push SDK's entry point: no push server is reached. It keeps, in memory for the
 * process, whether init ran, the debug flag and the alias this device is registered under (set
 * and deleted at once; the sequence numbers are accepted and not used). The extras keys are the
 * ones a notification's intent carries.
 */
public class JPushInterface {

    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean inited;
    private static boolean debugMode;
    private static String alias;

    public static synchronized void init(Context context) {
        inited = true;
    }

    public static synchronized boolean isInited() {
        return inited;
    }

    public static synchronized void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        // Set at once here; the real SDK sets it on the server and reports back asynchronously.
        alias = newAlias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /**
     * The alias last set, or null when none is set or it was deleted.
     */
    public static synchronized String getAlias() {
        return alias;
    }

    /**
     * Screen statistics in the real service; nothing to record here.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
