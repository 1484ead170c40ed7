/*
 * Serializable card record made only of strings: bank name, logo, icon, name, two colour fields,
 * card id, id and type.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class BandCardBean implements Serializable {

	public String bankName;
	public String logo;
	public String bankIcon;
	public String name;
	public String color;
	public String bankColor;
	public String cardId;
	public String id;
	public String CardType;

}
