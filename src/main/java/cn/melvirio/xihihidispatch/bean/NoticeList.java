/*
 * Serializable notice article with an int group, subtitle, time, title, id, contents and a top
 * flag.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeList implements Serializable {


	/**
	 * A fixed serialVersionUID means adding or removing fields does not by itself make previously
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	public int EnumArticleGroup;

	public String SubTitle;
	public String AddTime;
	public String Title;
	public String Id;
	public String Contents;
	 public boolean IsTop;


	private List<String> VipList;

}
