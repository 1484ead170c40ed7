/*
 * Holds one shared push helper that starts the push SDK and then binds or removes the device
 * alias, an empty alias meaning removal. init must run first, because setAlias does nothing while
 * no context is stored.
 */
package cn.melvirio.xihihidispatch.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送：初始化，登录后设置别名，退出时（空别名）删除别名
 */
public class JPushUtils {

    private static JPushUtils instance;

    private Context context;
    // 别名操作的序号，每次加一
    private int sequence;

    private JPushUtils() {
    }

    public static synchronized JPushUtils getInstance() {
        if (instance == null) {
            instance = new JPushUtils();
        }
        return instance;
    }

    public void init(Context context, boolean debug) {
        // Stores the application context, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
        JPushInterface.setDebugMode(debug);
        JPushInterface.init(this.context);
    }

    /**
     * 设置别名，空别名时删除
     */
    public void setAlias(String alias) {
        if (context == null) return;
        // Each alias call gets a new sequence number, starting at 1.
        sequence++;
        if (TextUtils.isEmpty(alias)) {
            JPushInterface.deleteAlias(context, sequence);
        } else {
            JPushInterface.setAlias(context, sequence, alias);
        }
    }
}
