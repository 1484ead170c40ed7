/*
 * Callback contract for a screen that receives app version data as well as user info.
 */
package cn.melvirio.xihihidispatch.view;

import cn.melvirio.xihihidispatch.bean.AppVersion;

public interface IVersionView extends UserInfoView {

	/**
	 * 获取版本信息
	 * 
	 * @param appVersion
	 */
	void setVersion(AppVersion appVersion);

}
