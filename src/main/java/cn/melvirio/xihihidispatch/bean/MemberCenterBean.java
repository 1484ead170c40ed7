/*
 * Serializable member profile: login phone, nickname, sex, age, birthday, avatar, invite code and
 * image, chat login, passwords and token. It also has Label and Picture variants and the same
 * paging fields as MemberCarBean.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class MemberCenterBean implements Serializable {

	public String sysAddrId;
	public String orderBy;
	public String showCouponPicture;
	public String inviteMemberIdLabel;
	public String xhhMemberCenterData;
	public String totalDate;
	public String inviteMemberIdPicture;
	public String createDate;
	public String sysAddrIdPicture;
	public String sysAddrIdLabel;
	public String id;
	/**
	 * hxPassword, password and payPassword are ordinary non-transient fields, so Java
	 * serialization writes them out with the rest of the object.
	 */
	public String hxPassword;
	public String sexLabel;
	public String totalCount;
	public String sexPicture;
	public String remarks;
	public String hxUsername;
	public String sex;
	public String headImg;
	public String inviteMemberId;
	public String inviteCodeImg;
	public String showCoupon;
	public String showCouponLabel;
	public String updateDate;
	public String totalType;
	/**
	 * Only pageSize and pageNo are ints and isNewRecord a boolean; the rest, including age and
	 * dates, are strings.
	 */
	public int pageSize;
	public String password;
	public int pageNo;
	public String groupBy;
	public String age;
	public String loginPhone;

	public String nickName;
	public String memberCarId;
	public String memberCarIdLabel;
	public boolean isNewRecord;
	public String inviteCode;
	public String memberCarIdPicture;
	public String extendMap;
	public String payPassword;
	public String birthday, token;

}
