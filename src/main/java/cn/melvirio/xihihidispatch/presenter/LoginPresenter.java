/*
 * Logs a user in by phone and password and passes the first returned UserInfo to the login view.
 * Attaching runs up the VersionPresenter and UserInfoPresenter chain first, so a single view that
 * also implements their view interfaces is bound to each of their fields, and detaching clears
 * them in the same order.
 */
package cn.melvirio.xihihidispatch.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xihihidispatch.bean.UserInfo;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.view.LoginView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class LoginPresenter extends VersionPresenter {

    protected LoginView mLoginView;

    @Override
    public void onAttach(IBaseView iView) {
        super.onAttach(iView);
        // A view that is not a LoginView leaves mLoginView null, and loginPwd then returns without
        // sending anything.
        if (iView instanceof LoginView) {
            mLoginView = (LoginView) iView;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mLoginView != null) {
            mLoginView = null;
        }
    }

    public void loginPwd(final String phone, String pwd) {
        if (mLoginView == null) return;
        mLoginView.showLoading("正在登录...");
        Map<String, String> maps = API.getParams(
                "phone", phone);
        // The password is sent through AESUtils.encode, not as typed.
        maps.put("password", AESUtils.encode(pwd));
        ZmStringRequest request = new ZmStringRequest(API.login, maps, new
                VolleyDatasListener<UserInfo>(mLoginView,
                "登录", 2, UserInfo.class) {

            @Override
            public void onDatasResponse(List<UserInfo> datas) {
                // Only the first element is used, and a null or empty list means loginSuccess is
                // not called.
                if (datas != null && datas.size() > 0) {
                    mLoginView.loginSuccess(datas.get(0));
                }
            }
        }, new VolleyErrorListener(mLoginView, "登录", "登录失败，请稍后再试！"));
        ZmVolley.request(request, mLoginView.getRequestTag());
    }
}
