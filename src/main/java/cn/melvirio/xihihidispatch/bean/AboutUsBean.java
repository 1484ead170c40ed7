package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class AboutUsBean implements Serializable {

	public String servicePhone;
	public String email;
	public String weChat;
	public String copyright;
	public String copyrightEn;

}
