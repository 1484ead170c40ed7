/*
 * Asks the server for the current user's certification record and hands the first record to the
 * main view. Version and user-info loading come from VersionPresenter, whose attach and detach run
 * before this class's own.
 */
package cn.melvirio.xihihidispatch.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xihihidispatch.bean.CertificationInfo;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.view.MainView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class MainPresenter extends VersionPresenter {

    protected MainView mMainView;

    @Override
    public void onAttach(IBaseView iView) {
        super.onAttach(iView);
        if (iView instanceof MainView) {
            mMainView = (MainView) iView;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mMainView != null) {
            mMainView = null;
        }
    }

    /**
     * Expects a MainView to be attached, because mMainView is dereferenced when the request is
     * tagged and again when the response arrives.
     */
    public void getCertificationInfo() {
        Map<String, String> maps = API.getParams(
                "userId", API.getUserId());
        ZmStringRequest request = new ZmStringRequest(API.renZhengInfo, maps, new
                VolleyDatasListener<CertificationInfo>(mMainView,
                "师傅认证状态", 2, CertificationInfo.class) {

            @Override
            public void onDatasResponse(List<CertificationInfo> datas) {
                // Extra records are ignored, and a null or empty list produces no reviewInfo call.
                if (datas != null && datas.size() > 0) {
                    mMainView.reviewInfo(datas.get(0));
                }
            }
        }, new VolleyErrorListener(mMainView, "师傅认证状态"));
        ZmVolley.request(request, mMainView.getRequestTag());
    }
}
