/*
 * Serializable wrapper for one int point value; UserCredit holds a list of these.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class CreditScoreList implements Serializable {

	public int point;


}
