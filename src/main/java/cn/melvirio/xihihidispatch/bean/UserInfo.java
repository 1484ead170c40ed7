package cn.melvirio.xihihidispatch.bean;

import android.content.Context;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.app.MyApplication;
import cn.melvirio.xihihidispatch.jpush.JPushUtils;
import cn.melvirio.xihihidispatch.net.API;

import java.io.Serializable;

/**
 * Serializable logged-in user profile; working and zfFlag are 0/1 flags.
 */
public class UserInfo implements Serializable {

	public String id;
	public String phone;
	public String name;
	public String quyu;
	public String dengji;
	public String hxUsername;
	public String headImage;
	public String hxPassword;
	public boolean shifuTxWeek;//如果为真 则说明本周已提现过一次
	public int tousuCount;
	public int working;//当前是否在接单，0表示接单，1表示没接单
	public int zfFlag;//支付老板是否准备号给银行卡，0表示未准备，1表示准备好
	public String nickName;
	public String servicePhone;



	/**
	 * Stores the id, the chat login (name derived from id, the server's hxPassword) and the push
	 * alias. Call this only after id is set, or "null" ends up in the name and alias.
	 */
	public void saveUserInfo(Context context) {
		SpUtils.putData(context, "user_id", id);
		// The chat username prefix must match the one saveUserChatInfo passes to userProvider.
		SpUtils.putData(context, "user_chat_name", "xhhsf_hx_"+id);
		SpUtils.putData(context, "user_chat_pwd", hxPassword);
		JPushUtils.getInstance().setAlias("sf_"+id);
	}


	/**
	 * Uses API.getUserId() rather than id, so saveUserInfo must run first. ""+headImage turns a
	 * null into the text "null".
	 */
	public void saveUserChatInfo(Context context) {
		SpUtils.putData(context, "user_avatar", headImage);
		SpUtils.putData(context, "user_nick", name);

		MyApplication.userProvider.setUser("xhhsf_hx_"+API.getUserId(), ""+headImage, name);
	}


}
