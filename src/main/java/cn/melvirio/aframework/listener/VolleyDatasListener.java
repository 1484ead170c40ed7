/*
 * Success listener that turns the response into a typed list with JsonUtils.parseJson and passes
 * it to onDatasResponse instead of onSuccessResponse; the status check and messages come from
 * VolleySuccessListener.
 */
package cn.melvirio.aframework.listener;

import java.util.List;

import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * 请求成功的监听，数据解析为 List&lt;T&gt;（数组逐项，对象一项，字符串原样）后交给 onDatasResponse。
 * 提示方式同 VolleySuccessListener。
 */
public abstract class VolleyDatasListener<T> extends VolleySuccessListener {

    protected Class<T> clazz;

    public VolleyDatasListener(IBaseView view, String name, Class<T> clazz) {
        super(view, name);
        this.clazz = clazz;
    }

    public VolleyDatasListener(IBaseView view, String name, int showType, Class<T> clazz) {
        super(view, name, showType);
        this.clazz = clazz;
    }

    @Override
    protected void onSuccess(String response) {
        // Replaces the base onSuccess, so onSuccessResponse is not called for this listener.
        onDatasResponse(JsonUtils.parseJson(response, clazz));
    }

    /**
     * Empty only to satisfy the abstract method.
     */
    @Override
    public void onSuccessResponse(String result) {
    }

    public abstract void onDatasResponse(List<T> datas);
}
