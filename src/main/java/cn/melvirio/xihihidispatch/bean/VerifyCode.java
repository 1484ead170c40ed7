/*
 * Serializable holder for a single code string.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class VerifyCode implements Serializable {

	public String code;

}
