/*
 * Serializable web content record; its two methods copy deal or faqInfo into Contents, replacing
 * whatever Contents held before.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class WebContents implements Serializable {

	public String Contents;
	public String AddTime;
	public String Title;
	public String Id;
	public String CoverImgUrl;
	public String deal,faqInfo,helpAgreement,userAgreement;//提现协议、常见问题、帮助中心、用户协议

	public void cashAgree() {
		Contents = deal;
	}

	public void problemDetails() {
		Contents = faqInfo;
	}
}
