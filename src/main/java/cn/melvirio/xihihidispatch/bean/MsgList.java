/*
 * Serializable message-list entry: an int type plus string name, id, image, title, date, flag,
 * order id and user id.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class MsgList implements Serializable {

	public int type;
	public String name;
	public String id;
	public String image;
	public String title;
	public String date;
	public String reagFlag;
	public String orderId;     //非系统消息时有此id
	public String userId;      //环信相关	

}
