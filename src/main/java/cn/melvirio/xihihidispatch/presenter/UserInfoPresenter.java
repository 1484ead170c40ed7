/*
 * Loads the current user's profile from the myInfo endpoint and gives the first record to a
 * UserInfoView. VersionPresenter extends it, and the login and main presenters extend that. Its
 * field is therefore filled whenever their attached view also implements UserInfoView.
 */
package cn.melvirio.xihihidispatch.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xihihidispatch.bean.UserInfo;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.view.UserInfoView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class UserInfoPresenter extends BasePresenter {

    protected UserInfoView mUserInfoView;

    @Override
    public void onAttach(IBaseView iView) {
        if (iView instanceof UserInfoView) {
            mUserInfoView = (UserInfoView) iView;
        }
    }

    @Override
    public void onDetach() {
        if (mUserInfoView != null) {
            mUserInfoView = null;
        }
    }

    public void getUserInfo() {
        // Without an attached UserInfoView nothing is sent.
        if (mUserInfoView == null) return;
        Map<String, String> maps = API.getParams(
                "userId", API.getUserId()
        );
        // The user id from API.getUserId is the only parameter added here.
        ZmStringRequest request = new ZmStringRequest(API.myInfo, maps, new
                VolleyDatasListener<UserInfo>(mUserInfoView, "获取用户信息", UserInfo.class) {
                    @Override
                    public void onDatasResponse(List<UserInfo> datas) {
                        // Only the first record is shown, and a null or empty list leaves the view
                        // unchanged.
                        if (datas != null && datas.size() > 0) {
                            mUserInfoView.setUserInfo(datas.get(0));
                        }
                    }
                }, new VolleyErrorListener(mUserInfoView, "获取用户信息"));
        ZmVolley.request(request, mUserInfoView.getRequestTag());
    }
}
