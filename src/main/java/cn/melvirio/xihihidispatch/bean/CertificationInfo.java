/*
 * Serializable certification record: string personal and card fields, two card image strings,
 * coordinates kept as strings, an int status and a refusal reason.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class CertificationInfo implements Serializable {

	public String phone;
	public String name;
	public String quyu;
	public String age;
	public String idCard;
	public String cardImgZ;
	public String cardImgF;
	public String lng;
	public String lag;
	public int status;
	public String refuseReson;

}
