/*
 * Application base that sets the shared static context, initializes ZmVolley, and sets up the
 * subclass's image loader with the framework's placeholder drawables before handing over to
 * initApplication.
 */
package cn.melvirio.aframework.app;

import android.app.Application;
import android.content.Context;

import cn.melvirio.xihihidispatch.R;
import zm.http.volley.ZmVolley;
import zm.imageloader.ZmImageLoader;

/**
 * Application 基类：保存 appContext，初始化 ZmVolley 和图片加载器，再调用 initApplication()。
 */
public abstract class AfApplication extends Application {

    public static Context appContext;
    public static ZmImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so the static context is available to code that falls back to
        // it, such as AfFragment.getContext and the Volley listeners.
        appContext = getApplicationContext();
        ZmVolley.initVolley(appContext);
        imageLoader = initImageLoader();
        if (imageLoader != null) {
            imageLoader.init(R.drawable.af_image_loading, R.drawable.af_image_error, R.drawable.af_image_loading);
        }
        // Runs last, so the app's own setup can already use appContext, ZmVolley and imageLoader.
        initApplication();
    }

    /** 返回应用使用的图片加载器 */
    public abstract ZmImageLoader initImageLoader();

    /** 应用自己的初始化 */
    public abstract void initApplication();
}
