/*
 * Serializable account entry whose date, amount, type and order number are all kept as strings.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class AcctBean implements Serializable{

	public String date;
	public String money;
	public String type;
	public String orderNo;
}
