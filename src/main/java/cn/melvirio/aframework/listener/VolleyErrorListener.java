/*
 * Volley error listener that closes the view's loading dialog and shows a short message chosen in
 * this order: the server's message from the error body, then errorMsg, then a default built from
 * name.
 */
package cn.melvirio.aframework.listener;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * 请求出错的监听：关闭加载框，提示服务器返回的信息，没有时提示 errorMsg
 * （不传时为“name失败，请稍后再试！”）。
 */
public class VolleyErrorListener implements Response.ErrorListener {

    protected IBaseView mView;
    protected String name;
    protected String errorMsg;

    public VolleyErrorListener(IBaseView view, String name) {
        this(view, name, null);
    }

    public VolleyErrorListener(IBaseView view, String name, String errorMsg) {
        this.mView = view;
        this.name = name;
        this.errorMsg = errorMsg;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AtyUtils.i(name, "请求出错：" + error);
        if (mView != null) {
            mView.dismissLoading();
        }
        String msg = null;
        // The server message is used only when an HTTP response with a body came back; a missing
        // body or a decoding or parsing failure leaves msg empty and falls through.
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                msg = JsonUtils.getMessage(new String(error.networkResponse.data, "UTF-8"));
            } catch (Exception e) {
                msg = null;
            }
        }
        if (TextUtils.isEmpty(msg)) {
            // E.g. name "登录" with no errorMsg shows "登录失败，请稍后再试！".
            msg = TextUtils.isEmpty(errorMsg) ? name + "失败，请稍后再试！" : errorMsg;
        }
        // A null view or view context falls back to the application context, so the message still
        // shows.
        Context context = mView != null ? mView.getContext() : null;
        AtyUtils.showShort(context != null ? context : AfApplication.appContext, msg, false);
    }
}
