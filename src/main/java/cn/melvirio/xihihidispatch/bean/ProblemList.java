/*
 * Serializable FAQ entry made of an id and a title, both strings.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class ProblemList implements Serializable {

	public String id;
	public String faqTitle;
}
