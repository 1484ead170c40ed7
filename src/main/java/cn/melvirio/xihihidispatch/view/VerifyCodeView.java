/*
 * Base-view callback through which a loaded VerifyCode reaches the screen; RegisterView builds on
 * it.
 */
package cn.melvirio.xihihidispatch.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xihihidispatch.bean.VerifyCode;

public interface VerifyCodeView extends IBaseView {

	/**
	 * 获取验证码
	 * 
	 * @param verifyCode
	 */
	void setVerifyCode(VerifyCode verifyCode);

}
