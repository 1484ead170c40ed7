/*
 * Base fragment that follows AfActivity's hook order: onCreate reads the arguments, and
 * onCreateView builds the layout and runs initView, presenter attach and initData before returning
 * the view. It registers with the event bus in onCreate. In onDestroy it cancels requests under
 * its own REQUEST_TAG, detaches the presenter and unregisters. Loading dialogs and permission
 * requests go to the host activity when it is an IBaseView or AfActivity, and getContext falls
 * back to the application context when detached.
 */
package cn.melvirio.aframework.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.anthonycr.grant.PermissionsResultAction;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;

/**
 * Fragment 基类：initArguments → initFragment → initView → initPresenter/onAttachView → initData。
 * mFragmentManager 是子 Fragment 管理器（嵌套的 ViewPager、容器都在本 Fragment 的布局里）。
 */
public abstract class AfFragment<P extends BasePresenter> extends Fragment implements IBaseView {

    protected Activity mActivity;
    protected P mPresenter;
    protected FragmentManager mFragmentManager;
    /**
     * A tag separate from the host's, so destroying this fragment cancels only its own requests.
     */
    protected final String REQUEST_TAG = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set again in onCreate.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // initArguments runs only when setArguments was called.
        if (getArguments() != null) {
            initArguments(getArguments());
        }
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The child manager makes nested fragments belong to this fragment rather than to the
        // activity.
        mFragmentManager = getChildFragmentManager();
        View view = initFragment(inflater, container, savedInstanceState);
        initView(view);
        // onCreateView can run again for the same instance when its view is rebuilt, e.g. inside a
        // ViewPager. The existing presenter is then kept and attached again, and initView and
        // initData run again.
        if (mPresenter == null) {
            mPresenter = initPresenter();
        }
        if (mPresenter != null) {
            onAttachView();
        }
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelling in onDestroy, not when the view is destroyed, lets requests keep running
        // while only the view is gone.
        ZmVolley.cancelRequest(REQUEST_TAG);
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /** 读取 setArguments 传入的参数（有参数时才调用） */
    public void initArguments(Bundle bundle) {
    }

    /** 返回 Fragment 的布局 */
    public abstract View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void initView(View view) {
    }

    public void initData() {
    }

    /** 再次显示时刷新数据 */
    public void notifyData() {
    }

    public P initPresenter() {
        return null;
    }

    public void onAttachView() {
        if (mPresenter != null) {
            mPresenter.onAttach(this);
        }
    }

    /** 申请权限，由宿主 AfActivity 处理 */
    public void requestPermissions(String[] permissions, PermissionsResultAction action) {
        // With an AfActivity host, the request is sent to the system and results arrive through
        // the activity's bookkeeping.
        if (mActivity instanceof AfActivity) {
            ((AfActivity) mActivity).requestPermissions(permissions, action);
            return;
        }
        // Without such a host, nothing is requested: the first missing permission is reported
        // through onDenied, e.g. [A granted, B missing] gives onDenied(B), and onGranted is called
        // when all are granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                action.onDenied(permission);
                return;
            }
        }
        action.onGranted();
    }

    /********************************* IBaseView *********************************/

    @Override
    public String getRequestTag() {
        return REQUEST_TAG;
    }

    @Override
    public Context getContext() {
        // super returns null while the fragment is not attached; the static application context is
        // used instead.
        Context context = super.getContext();
        return context != null ? context : AfApplication.appContext;
    }

    @Override
    public void showLoading(String msg) {
        // Does nothing when the host does not implement IBaseView.
        if (mActivity instanceof IBaseView) {
            ((IBaseView) mActivity).showLoading(msg);
        }
    }

    @Override
    public void dismissLoading() {
        if (mActivity instanceof IBaseView) {
            ((IBaseView) mActivity).dismissLoading();
        }
    }
}
