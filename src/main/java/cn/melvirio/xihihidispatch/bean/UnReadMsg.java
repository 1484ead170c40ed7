/*
 * Serializable holder for a single int count.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class UnReadMsg implements Serializable {

	public int count;


}
