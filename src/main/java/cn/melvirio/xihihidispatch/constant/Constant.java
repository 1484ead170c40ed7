/*
 * Holds string constants on top of the framework's AfConstant: a currency sign plus key names for
 * user values such as the token, chat login, chat password, pay password and certification flag.
 */
package cn.melvirio.xihihidispatch.constant;

import cn.melvirio.aframework.constant.AfConstant;

public class Constant extends AfConstant {

	public static final String SIGN = "¥";

    public static final String USER_TOKEN = "user_token";
    //聊天用户名
    public static final String USER_CHAT_NAME = "user_chat_name";
    //聊天密码
	public static final String USER_CHAT_PWD = "user_chat_pwd";
    //支付密码
    public static final String USER_PAY_PWD = "user_pay_pwd";

    /**
     * 是否通过身份认证
     */
    public static final String IS_CERTIFICATION = "is_certification";
}
