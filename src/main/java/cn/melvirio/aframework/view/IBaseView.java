package cn.melvirio.aframework.view;

import android.content.Context;

/**
 * MVP 中 View 层的公共接口，AfActivity 和 AfFragment 实现它；请求监听器通过它提示和关闭加载框。
 */
public interface IBaseView {

    /** 请求标识，页面销毁时按它取消请求 */
    String getRequestTag();

    /** 上下文，用于提示 */
    Context getContext();

    /**
     * Request listeners show and close the loading box through these two methods.
     */
    void showLoading(String msg);

    void dismissLoading();
}
