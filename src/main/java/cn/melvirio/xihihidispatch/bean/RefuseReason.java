/*
 * Serializable refusal reason with a name, an int sort value, a reason type with its Label and
 * Picture, and an isSelect flag.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class RefuseReason implements Serializable {

	/**
	 * Dates, remarks, extendMap and the total fields are typed Object, so callers must check the
	 * runtime type before casting.
	 */
	public Object createDate;
	public Object updateDate;
	public boolean isSelect;
	public Object remarks;
	public int pageNo;
	public String groupBy;
	public int pageSize;
	public int sort;
	public String id;
	public Object extendMap;
	public String reasonTypeLabel;
	public Object totalCount;
	public String orderBy;
	public String reasonType;
	public Object totalDate;
	public Object totalType;
	public boolean isNewRecord;
	public String reasonTypePicture;
	public String name;


}
