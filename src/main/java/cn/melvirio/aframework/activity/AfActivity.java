/*
 * Base activity that puts each page into a shared layout: an optional title bar above a content
 * frame. onCreate then calls the subclass hooks in a fixed order. On create it registers the
 * instance with the event bus and with AtyManager. On destroy it undoes both, cancels network
 * requests tagged with REQUEST_TAG and detaches the presenter. It implements IBaseView with one
 * loading dialog built on first use. Each permission request gets its own request code, and
 * onRequestPermissionsResult uses that code to find the matching callback.
 */
package cn.melvirio.aframework.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsResultAction;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xihihidispatch.R;
import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;

/**
 * 页面基类：标题栏 + 内容(fl_fragment)，按顺序调用
 * initIntent → initTitlebar → initContent → initView → initPresenter/onAttachView → initData。
 * 页面创建时注册到 BusProvider 和 AtyManager，销毁时注销并取消 REQUEST_TAG 下的请求。
 */
public abstract class AfActivity<P extends BasePresenter> extends AppCompatActivity implements IBaseView {

    protected Activity mActivity;
    protected P mPresenter;
    protected FragmentManager mFragmentManager;
    protected BaseTitlebar titlebar;
    protected LinearLayout rootlayout;
    protected FrameLayout fl_fragment;
    /**
     * Unique per instance, made from the full class name and the identity hash in hex, e.g.
     * a.b.MainActivity@1b6d3586; requests sent with this tag are cancelled in onDestroy, so two
     * open copies of one page do not cancel each other's requests.
     */
    protected final String REQUEST_TAG = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));

    private Dialog loadingDialog;
    private TextView tv_loading;
    /**
     * Time of the last press in doubleClickExit that showed the message; starting at 0 makes the
     * first press show the message.
     */
    private long exitTime;
    /**
     * Next request code to hand out; it starts at 100 and grows by one for each request sent to
     * the system, so requests still pending get distinct codes.
     */
    private int permissionRequestCode = 100;
    /**
     * Requests still waiting for a result; each is removed once its result is matched.
     */
    private final List<PermissionRequest> permissionRequests = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mFragmentManager = getSupportFragmentManager();
        // Each registration here is paired with the matching unregistration in onDestroy.
        AtyManager.getInstance().addActivity(this);
        BusProvider.getInstance().register(this);

        // The base layout must be set before the lookups below and before initContent, because
        // setContent inflates into fl_fragment.
        setContentView(R.layout.af_activity_base);
        rootlayout = (LinearLayout) findViewById(R.id.af_rootlayout);
        fl_fragment = (FrameLayout) findViewById(R.id.fl_fragment);

        initIntent(getIntent());
        // A null title bar hides the title container (GONE), so the content takes the full height.
        titlebar = initTitlebar();
        ViewGroup fl_titlebar = (ViewGroup) findViewById(R.id.af_fl_titlebar);
        if (titlebar != null) {
            fl_titlebar.addView(titlebar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            fl_titlebar.setVisibility(View.GONE);
        }
        // Content comes first, then views, then the presenter, then data, so initView can find
        // controls from the content and initData can use an attached presenter.
        initContent(savedInstanceState);
        initView();
        // The default initPresenter returns null, and onAttachView then does not run.
        mPresenter = initPresenter();
        if (mPresenter != null) {
            onAttachView();
        }
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismissed first, so the loading dialog's window is closed while the activity still
        // exists.
        dismissLoading();
        // Cancelling by tag stops pending responses from reaching this page after it is gone.
        ZmVolley.cancelRequest(REQUEST_TAG);
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        BusProvider.getInstance().unregister(this);
        AtyManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** 读取启动参数 */
    public void initIntent(Intent intent) {
    }

    /** 返回标题栏，null 表示没有标题栏 */
    public BaseTitlebar initTitlebar() {
        return null;
    }

    /** 设置内容，一般调用 setContent(layout)；只放 fragment 的页面可以留空，使用 R.id.fl_fragment */
    public abstract void initContent(Bundle savedInstanceState);

    public void initView() {
    }

    public abstract void initData();

    public P initPresenter() {
        return null;
    }

    public void onAttachView() {
        if (mPresenter != null) {
            mPresenter.onAttach(this);
        }
    }

    /** 是否允许侧滑返回（仅作标记） */
    public boolean enableSliding() {
        return false;
    }

    /**
     * Inflates with attachToRoot true, so the layout's root becomes a child of fl_fragment;
     * calling it twice stacks two layouts in the frame.
     */
    public void setContent(int layoutResID) {
        LayoutInflater.from(this).inflate(layoutResID, fl_fragment, true);
    }

    public void setContent(View view) {
        fl_fragment.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 在 time 毫秒内连按两次退出程序，第一次提示 msg */
    public void doubleClickExit(long time, String msg) {
        // Example with time 2000: the first press at t shows msg and stores t. A second press at
        // t+1500 is within 2000, so it finishes every activity. A second press at t+2500 instead
        // shows msg again and restarts the window.
        long now = System.currentTimeMillis();
        if (now - exitTime > time) {
            exitTime = now;
            AtyUtils.showShort(this, msg, false);
        } else {
            // Closes every activity that registered itself with AtyManager in onCreate.
            AtyManager.getInstance().finishAllActivity();
        }
    }

    /********************************* IBaseView *********************************/

    @Override
    public String getRequestTag() {
        return REQUEST_TAG;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading(String msg) {
        // Skipped while the page is finishing, so no dialog opens for a page that is closing.
        if (isFinishing()) {
            return;
        }
        // Built once and reused, so later calls only change the text; back and outside touches
        // cannot close it, and only dismissLoading does.
        if (loadingDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.af_dialog_loading, null);
            tv_loading = (TextView) view.findViewById(R.id.af_tv_loading);
            loadingDialog = new Dialog(this, R.style.af_Dialog);
            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // A null or empty msg shows the default loading text.
        tv_loading.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
        // Repeated calls while the dialog is showing only update the text.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /********************************* 权限 *********************************/

    /**
     * 申请权限：全部已授权时立即 onGranted，否则向系统申请，结果在 onRequestPermissionsResult 中回调
     * （有被拒绝的权限时 onDenied(第一个被拒绝的权限)，否则 onGranted）。
     */
    public void requestPermissions(String[] permissions, PermissionsResultAction action) {
        // Only permissions not yet granted are sent to the system; e.g. asking for camera and
        // storage while camera is already granted requests only storage.
        List<String> needs = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needs.add(permission);
            }
        }
        // An empty permissions array also lands here and is reported as granted at once.
        if (needs.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        // Post-increment: the first request uses 100, the next 101.
        int requestCode = permissionRequestCode++;
        permissionRequests.add(new PermissionRequest(requestCode, action));
        // The result arrives later, through onRequestPermissionsResult with this code.
        ActivityCompat.requestPermissions(this, needs.toArray(new String[needs.size()]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finds the pending entry by code; results for codes not issued by this method are ignored
        // here once super has handled them.
        PermissionRequest request = null;
        for (PermissionRequest item : permissionRequests) {
            if (item.requestCode == requestCode) {
                request = item;
            }
        }
        if (request == null) {
            return;
        }
        // Removed before any callback, so each request reports its result once.
        permissionRequests.remove(request);
        if (request.action == null) {
            return;
        }
        // Only the first denied permission is reported. Example: permissions [A, B] with results
        // [GRANTED, DENIED] calls onDenied(B). A results array shorter than the permissions array
        // counts the unmatched permissions as denied.
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                request.action.onDenied(permissions[i]);
                return;
            }
        }
        // Reached only when the loop found no denial; an empty result counts as denied with a null
        // permission.
        if (permissions.length == 0) {
            // 申请被打断（结果为空）按拒绝处理
            request.action.onDenied(null);
            return;
        }
        request.action.onGranted();
    }

    /**
     * Pairs a request code with its callback; the callback may be null, in which case the result
     * is dropped after removal.
     */
    private static class PermissionRequest {
        final int requestCode;
        final PermissionsResultAction action;

        PermissionRequest(int requestCode, PermissionsResultAction action) {
            this.requestCode = requestCode;
            this.action = action;
        }
    }
}
