/*
 * Base-view callback that hands a loaded UserInfo to the screen; the version views extend it.
 */
package cn.melvirio.xihihidispatch.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xihihidispatch.bean.UserInfo;

public interface UserInfoView extends IBaseView {

	/**
	 * 获取用户信息
	 * 
	 * @param userInfo
	 */
	void setUserInfo(UserInfo userInfo);

}
