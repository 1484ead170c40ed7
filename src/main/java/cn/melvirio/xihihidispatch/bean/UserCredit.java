/*
 * Serializable credit summary: three strings, an int myPoint and a list of CreditScoreList
 * entries.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;
import java.util.List;

public class UserCredit implements Serializable {

	public String shifuShengji;
	public String shifuQuanyi;
	public String dengjiTitle;
	public int myPoint;
	public List<CreditScoreList> content;


}
