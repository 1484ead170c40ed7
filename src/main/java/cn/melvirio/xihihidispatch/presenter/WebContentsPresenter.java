/*
 * Loads text content for a web view from three endpoints: a FAQ entry by id, the cash withdrawal
 * agreement and the settlement rules. Each ends in the same setWebContents call with a single
 * WebContents object. The first two receive WebContents records and call a method on the first one
 * before passing it on. The third receives plain strings and builds the object itself.
 */
package cn.melvirio.xihihidispatch.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xihihidispatch.bean.WebContents;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.view.WebContentsView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class WebContentsPresenter extends BasePresenter {

    protected WebContentsView mWebContentsView;

    @Override
    public void onAttach(IBaseView iView) {
        if (iView instanceof WebContentsView) {
            mWebContentsView = (WebContentsView) iView;
        }
    }

    @Override
    public void onDetach() {
        if (mWebContentsView != null) {
            mWebContentsView = null;
        }
    }

    /**
     * Needs an attached WebContentsView, since it is dereferenced to tag the request. The FAQ id
     * is the only parameter added here.
     */
    public void getProblemDetails(String id) {
        Map<String, String> maps = API.getParams(
                "id", id);
        ZmStringRequest request = new ZmStringRequest(API.getXhhSysFaq, maps, new
                VolleyDatasListener<WebContents>(mWebContentsView,
                "获取问题详情", WebContents.class) {

                    @Override
                    public void onDatasResponse(List<WebContents> datas) {
                        if (datas != null && datas.size() > 0) {
                            // problemDetails is called on the record before the view sees it, and
                            // only the first record is used.
                            datas.get(0).problemDetails();
                            mWebContentsView.setWebContents(datas.get(0));
                        }
                    }
                }, new VolleyErrorListener(mWebContentsView, "获取问题详情"));
        ZmVolley.request(request, mWebContentsView.getRequestTag());
    }

    /**
     * Sends the user id from API.getUserId and, like getProblemDetails, relies on an attached
     * view.
     */
    public void getCashAgree() {
        Map<String, String> maps = API.getParams(
                "userId", API.getUserId());
        ZmStringRequest request = new ZmStringRequest(API.doCashDeal, maps, new
                VolleyDatasListener<WebContents>(mWebContentsView,
                "获取提现协议", WebContents.class) {

                    @Override
                    public void onDatasResponse(List<WebContents> datas) {
                        if (datas != null && datas.size() > 0) {
                            // cashAgree is applied to the first record before it is shown, and any
                            // other records are dropped.
                            datas.get(0).cashAgree();
                            mWebContentsView.setWebContents(datas.get(0));
                        }
                    }
                }, new VolleyErrorListener(mWebContentsView, "获取提现协议"));
        ZmVolley.request(request, mWebContentsView.getRequestTag());
    }

    public void getDeductDeal() {
        Map<String, String> maps = API.getParams(
                "userId", API.getUserId());
        ZmStringRequest request = new ZmStringRequest(API.getShifuDeductDeal, maps, new
                VolleyDatasListener<String>(mWebContentsView,
                "获取结算细则", String.class) {

                    // The response is parsed as a list of strings. The first string becomes the
                    // Contents of a new WebContents, and no preparing method is called on it.
                    @Override
                    public void onDatasResponse(List<String> datas) {
                        if (datas != null && datas.size() > 0) {
                            WebContents webContents = new WebContents();
                            webContents.Contents = datas.get(0);
                            mWebContentsView.setWebContents(webContents);
                        }
                    }
                }, new VolleyErrorListener(mWebContentsView, "获取结算细则"));
        ZmVolley.request(request, mWebContentsView.getRequestTag());
    }
}
