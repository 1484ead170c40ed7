/*
 * Serializable holder of three string values with no behaviour.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class CashBean implements Serializable {

	public String yue;
	public String leijitixian;
	public String leijishouyi;



}
