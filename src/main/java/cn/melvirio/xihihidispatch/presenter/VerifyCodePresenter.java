/*
 * Requests an SMS verification code for a phone number and gives it to a VerifyCodeView.
 * RegisterPresenter extends it, so a register screen that implements VerifyCodeView can fetch a
 * code and then submit one of the register forms with it.
 */
package cn.melvirio.xihihidispatch.presenter;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xihihidispatch.bean.VerifyCode;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.view.VerifyCodeView;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class VerifyCodePresenter extends BasePresenter {

    protected VerifyCodeView mVerifyCodeView;

    @Override
    public void onAttach(IBaseView iView) {
        if (iView instanceof VerifyCodeView) {
            mVerifyCodeView = (VerifyCodeView) iView;
        }
    }

    @Override
    public void onDetach() {
        if (mVerifyCodeView != null) {
            mVerifyCodeView = null;
        }
    }

    /**
     * The type parameter is sent as "type", while the "flag" field is always the constant 2. For
     * example, getVerifyCode("1", p) sends type=1, flag=2 and phone=p.
     */
    public void getVerifyCode(String type, String phone) {
        // No request is made when no VerifyCodeView is attached.
        if (mVerifyCodeView == null) return;
        mVerifyCodeView.showLoading("正在发送验证码，请稍后...");
        Map<String, String> maps = API.getParams(
                "phone", phone);
        maps.put("phone", phone);
        // Because of type + "", a null type is sent as the text null rather than being left out.
        maps.put("type", type + "");
        maps.put("flag", 2 + "");
        ZmStringRequest request = new ZmStringRequest(API.getXhhSysSmsCode, maps, new
                VolleySuccessListener(mVerifyCodeView, "获取验证码", 3) {

                    @Override
                    public void onSuccessResponse(String result) {
                        VerifyCode code = new VerifyCode();
                        // The string handed to the success listener is stored as the code itself,
                        // and no other field of VerifyCode is set here.
                        code.code = result;
                        mVerifyCodeView.setVerifyCode(code);
                    }
                }, new VolleyErrorListener(mVerifyCodeView, "获取验证码", "发送验证码失败，请稍后再试！"));
        ZmVolley.request(request, mVerifyCodeView.getRequestTag());
    }
}
