/*
 * Serializable member car record: brand, type, colour and plate strings, and a default flag with
 * its Label and Picture variants. It also carries paging, grouping and ordering fields.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class MemberCarBean implements Serializable {

	public String xhhMemberCenter;
	public String memberCarCard;
	public String xhhSysCarBrandType;
	public String defaultFlag;
	public String memberCarColor;
	public String extendMap;
	public String sysCarBrandTypeId;
	public String memberCarTypeName;
	public String defaultFlagLabel;
	public String updateDate;
	public String totalType;
	public String memberCenterId;
	public String id;
	public String memberCarBrandName;
	public String groupBy;
	public String totalCount;
	public String sysCarBrandTypeIdLabel;
	/**
	 * pageSize and pageNo are the only int fields and isNewRecord the only boolean; every other
	 * field is a string, including dates and counts.
	 */
	public int pageSize;
	public String defaultFlagPicture;
	public String remarks;
	public String createDate;
	public int pageNo;
	public String sysCarBrandTypeIdPicture;
	public boolean isNewRecord;
	public String memberCenterIdLabel;
	public String memberCenterIdPicture;
	public String totalDate;
	public String orderBy;



}
