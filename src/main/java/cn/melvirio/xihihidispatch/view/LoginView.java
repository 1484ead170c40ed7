/*
 * Login screen callbacks: version and user info, plus a login-success notice.
 */
package cn.melvirio.xihihidispatch.view;

import cn.melvirio.xihihidispatch.bean.UserInfo;

public interface LoginView extends IVersionView {

	/**
	 * 登陆成功
	 * 
	 * @param userInfo
	 */
	void loginSuccess(UserInfo userInfo);
}
