/*
 * Fetches Android version information and hands the first record to an IVersionView. It sits
 * between UserInfoPresenter and the login and main presenters. It calls super in attach and
 * detach, so the user-info field is bound and cleared along with its own.
 */
package cn.melvirio.xihihidispatch.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xihihidispatch.bean.AppVersion;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.view.IVersionView;

import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class VersionPresenter extends UserInfoPresenter {

    protected IVersionView mVersionView;

    @Override
    public void onAttach(IBaseView iView) {
        super.onAttach(iView);
        if (iView instanceof IVersionView) {
            mVersionView = (IVersionView) iView;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mVersionView != null) {
            mVersionView = null;
        }
    }

    public void getVersion() {
        if (mVersionView == null) return;
        // API.getParams() is called with no pairs, so no request-specific parameters are added.
        ZmStringRequest request = new ZmStringRequest(API.getXhhSysAndroidVersion, API.getParams(), new
                VolleyDatasListener<AppVersion>(mVersionView, "版本更新", AppVersion.class) {
                    @Override
                    public void onDatasResponse(List<AppVersion> list) {
                        // Only the first record reaches setVersion, and a null or empty list means
                        // no call.
                        if (list != null && list.size() > 0) {
                            mVersionView.setVersion(list.get(0));
                        }
                    }
                }, new VolleyErrorListener(mVersionView, "版本更新"));
        ZmVolley.request(request, mVersionView.getRequestTag());
    }
}
