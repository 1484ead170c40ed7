/*
 * Sends the three forms that need an SMS code: a new account, a login password reset and a payment
 * password reset. Each method follows the same steps. It checks for a view, shows a loading
 * message, builds the parameter map and sends a request whose success callback reports back to the
 * register view. Fetching the code itself comes from VerifyCodePresenter, whose view is attached
 * before this class's own.
 */
package cn.melvirio.xihihidispatch.presenter;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.view.RegisterView;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class RegisterPresenter extends VerifyCodePresenter {

    protected RegisterView mRegisterView;

    @Override
    public void onAttach(IBaseView iView) {
        super.onAttach(iView);
        if (iView instanceof RegisterView) {
            mRegisterView = (RegisterView) iView;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mRegisterView != null) {
            mRegisterView = null;
        }
    }

    /**
     * Returns silently when no RegisterView is attached. On success the view receives the phone
     * and the password as typed, not the encoded form that was sent.
     */
    public void register(final String phone, final String pwd, String code) {
        if (mRegisterView == null) return;
        mRegisterView.showLoading("正在注册...");
        Map<String, String> maps = API.getParams(
                "phone", phone);
        // Only the outgoing map holds the encoded password, and the callback still sees the raw
        // pwd it passes to registerSuccess.
        maps.put("password", AESUtils.encode(pwd));
        maps.put("code", code);
        ZmStringRequest request = new ZmStringRequest(API.registe, maps, new
                VolleySuccessListener(mRegisterView, "注册", 3) {

                    @Override
                    public void onSuccessResponse(String result) {
                        mRegisterView.registerSuccess(phone, pwd);
                    }
                }, new VolleyErrorListener(mRegisterView, "注册", "注册失败，请稍后再试！"));
        ZmVolley.request(request, mRegisterView.getRequestTag());
    }

    /**
     * Mirrors register but posts to the forget endpoint, so the account is picked by phone rather
     * than by the stored user id.
     */
    public void findPwd(final String phone, final String pwd, String code) {
        if (mRegisterView == null) return;
        mRegisterView.showLoading("正在找回密码...");
        Map<String, String> maps = API.getParams(
                "phone", phone);
        maps.put("code", code);
        maps.put("password", AESUtils.encode(pwd));
        ZmStringRequest request = new ZmStringRequest(API.forget, maps, new
                VolleySuccessListener(mRegisterView, "找回密码", 3) {

                    @Override
                    public void onSuccessResponse(String result) {
                        mRegisterView.findPwdSuccess(phone, pwd);
                    }
                }, new VolleyErrorListener(mRegisterView, "找回密码", "找回密码失败，请稍后再试！"));
        ZmVolley.request(request, mRegisterView.getRequestTag());
    }

    /**
     * Identifies the account by API.getUserId instead of a phone. It sends the new payment
     * password under the key zfPw, encoded the same way as the login password, while
     * findPayPwdSuccess gets the raw value.
     */
    public void findPayPwd(final String pwd, String code) {
        if (mRegisterView == null) return;
        mRegisterView.showLoading("正在修改支付密码...");
        Map<String, String> maps = API.getParams(
                "userId", API.getUserId());
        maps.put("code", code);
        maps.put("zfPw", AESUtils.encode(pwd));
        ZmStringRequest request = new ZmStringRequest(API.saveForgetZfPw, maps, new
                VolleySuccessListener(mRegisterView, "修改支付密码", 3) {

                    @Override
                    public void onSuccessResponse(String result) {
                        mRegisterView.findPayPwdSuccess(pwd);
                    }
                }, new VolleyErrorListener(mRegisterView, "修改支付密码", "修改支付密码失败，请稍后再试！"));
        ZmVolley.request(request, mRegisterView.getRequestTag());
    }
}
