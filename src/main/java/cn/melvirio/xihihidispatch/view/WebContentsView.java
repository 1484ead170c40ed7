/*
 * Base-view callback through which a loaded WebContents object reaches the screen.
 */
package cn.melvirio.xihihidispatch.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xihihidispatch.bean.WebContents;

public interface WebContentsView extends IBaseView {

	/**
	 * 获取相关说明
	 * 
	 * @param webcontetns
	 */
	void setWebContents(WebContents webcontetns);

}
