package cn.melvirio.xihihidispatch.view;

/**
 * One view serves register, password recovery and pay password recovery, and also receives
 * verification codes.
 */
public interface RegisterView extends VerifyCodeView {

	/**
	 * 注册成功
	 * 
	 * @param username
	 * @param password
	 */
	void registerSuccess(String username, String password);

	/**
	 * 找回密码成功
	 * 
	 * @param username
	 * @param password
	 */
	void findPwdSuccess(String username, String password);

	/**
	 * 找回支付密码成功
	 * 
	 * @param payPwd
	 */
	void findPayPwdSuccess(String payPwd);
}
