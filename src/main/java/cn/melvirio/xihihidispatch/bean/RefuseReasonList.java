/*
 * Serializable wrapper pairing an int count field with a list of RefuseReason entries.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;
import java.util.List;

public class RefuseReasonList implements Serializable {

	public int judancishu;
	public List<RefuseReason> content;

}
