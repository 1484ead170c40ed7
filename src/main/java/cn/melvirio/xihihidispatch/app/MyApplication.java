/*
 * Sets up the SDKs once at application start and holds process-wide static state. initApplication
 * configures the framework utilities, push, the map SDK, the chat UI and crash reporting, in that
 * order. The static location fields are written by BMapLocationActivity on each successful fix and
 * read by other screens. userProvider is shared with the chat UI.
 */
package cn.melvirio.xihihidispatch.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.xihihidispatch.chat.MyEaseImageLoader;
import cn.melvirio.xihihidispatch.chat.MyEaseUserProfileProvider;
import cn.melvirio.xihihidispatch.jpush.JPushUtils;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.widget.ImageLoaderGlide;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationData;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.tencent.bugly.crashreport.CrashReport;

import zm.imageloader.ZmImageLoader;

public class MyApplication extends AfApplication {

    public static MyEaseUserProfileProvider userProvider;// 在线聊天用户信息

    /**
     * These defaults, 0 and empty text, stay in place until the first successful location fix.
     */
    public static double longitude = 0;
    public static double latitude = 0;
    public static String province = "";
    public static String city = "";
    public static String district = "";
    public static String street = "";
    public static String address = "";// 详细地址
    public static MyLocationData locData;

    /**
     * An HTML prefix for web content: the CSS scales images down to the view width, and the div
     * that adds side margins is left open here.
     */
    public static final String addData = "<style> img { max-width:100% ; height:auto;} </style>" + "<div style=\"margin:0 8px;\">";

    @Override
    public void initApplication() {
        AtyUtils.isDebug = false;
        MultiDex.install(this);
        AESUtils.init("YOUR_AES_KEY");
        // Sets the field names under which JSON responses carry their code, message and data.
        JsonUtils.init(1, "code", "message", "data");

        JPushUtils.getInstance().init(this, false);

        SDKInitializer.initialize(this);

        // 初始化环信SDK
        if (EaseUI.getInstance().init(this, null)) {
            // The provider is created only when EaseUI init returns true, so userProvider stays
            // null if chat init fails.
            userProvider = new MyEaseUserProfileProvider(this);
            //设置请求用户信息
            EaseUI.getInstance().setUserProfileProvider(userProvider);
            //设置头像样式（圆形/圆角矩形）
            EaseAvatarOptions options = new EaseAvatarOptions();
            options.setAvatarShape(1);
            EaseUI.getInstance().setAvatarOptions(options);
            // 设置图片加载器
            EaseUI.getInstance().setImageLoader(new MyEaseImageLoader(this));
        }

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false); // 初始化bugly
        CrashReport.setIsDevelopmentDevice(this, false); // 关闭debug
        // Falls back to "0" when no user id is stored, for example before login.
        CrashReport.setUserId(TextUtils.isEmpty(API.getUserId()) ? "0" : API.getUserId()); // 设置用户id
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before any other setup runs, as well as in initApplication.
        MultiDex.install(base);
    }

    @Override
    public ZmImageLoader initImageLoader() {
        // Glide backs the framework's image loader.
        return ImageLoaderGlide.getInstance(this);
    }
}
