/*
 * Volley string listener that logs the response, closes the loading dialog and uses
 * JsonUtils.filterJson to decide between success and failure. On success it may show the server
 * message, then calls onSuccess. By default onSuccess passes the data field, or the message when
 * there is no data, to onSuccessResponse. On failure it may show a message and calls
 * onFailureResponse.
 */
package cn.melvirio.aframework.listener;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * 请求成功的监听：按 JsonUtils.init 描述的格式判断状态码，关闭加载框。
 * showType 按位选择提示：SHOW_SUCCESS 成功时提示服务器的信息，SHOW_FAILURE 失败时提示服务器的信息
 * （没有信息时提示“name失败”）；不传时为 SHOW_FAILURE。成功时 onSuccessResponse 收到数据原文
 * （没有数据时为提示信息）。
 */
public abstract class VolleySuccessListener implements Response.Listener<String> {

    /**
     * Bit flags, combined with |: SHOW_SUCCESS | SHOW_FAILURE (3) shows messages in both cases,
     * and 0 shows none.
     */
    public static final int SHOW_SUCCESS = 0x01;
    public static final int SHOW_FAILURE = 0x02;

    protected IBaseView mView;
    protected String name;
    protected int showType;

    public VolleySuccessListener(IBaseView view, String name) {
        this(view, name, SHOW_FAILURE);
    }

    public VolleySuccessListener(IBaseView view, String name, int showType) {
        this.mView = view;
        this.name = name;
        this.showType = showType;
    }

    @Override
    public void onResponse(String response) {
        AtyUtils.i(name, response);
        if (mView != null) {
            mView.dismissLoading();
        }
        // Read before branching, so either branch can use it.
        String message = JsonUtils.getMessage(response);
        if (JsonUtils.filterJson(response)) {
            // An empty success message is not shown even when SHOW_SUCCESS is set.
            if ((showType & SHOW_SUCCESS) != 0 && !TextUtils.isEmpty(message)) {
                showMessage(message);
            }
            onSuccess(response);
        } else {
            if ((showType & SHOW_FAILURE) != 0) {
                // E.g. name "提交" with no server message shows "提交失败".
                showMessage(TextUtils.isEmpty(message) ? name + "失败" : message);
            }
            onFailureResponse(response);
        }
    }

    protected void showMessage(String msg) {
        // A null view or view context falls back to the application context.
        Context context = mView != null ? mView.getContext() : null;
        AtyUtils.showShort(context != null ? context : AfApplication.appContext, msg, false);
    }

    /** 状态码为成功时调用 */
    protected void onSuccess(String response) {
        String data = JsonUtils.getData(response);
        // When getData returns null, the server message is passed on instead.
        onSuccessResponse(data != null ? data : JsonUtils.getMessage(response));
    }

    public abstract void onSuccessResponse(String result);

    /** 状态码不是成功码时调用 */
    public void onFailureResponse(String response) {
    }
}
