/*
 * Holds the view a presenter reports to: onAttach stores it and onDetach sets it back to null.
 */
package cn.melvirio.aframework.presenter;

import cn.melvirio.aframework.view.IBaseView;

/**
 * MVP 中 Presenter 的基类：页面创建时 onAttach(页面)，销毁时 onDetach()。
 */
public abstract class BasePresenter {

    protected IBaseView mView;

    public void onAttach(IBaseView iView) {
        mView = iView;
    }

    public void onDetach() {
        mView = null;
    }
}
