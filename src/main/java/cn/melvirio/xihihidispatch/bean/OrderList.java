/*
 * Serializable order record holding status codes, booking time, place and coordinates, contact
 * details, car details, service name and prices, payment type, income and coupon data. The car and
 * member profile are nested MemberCarBean and MemberCenterBean objects, while xhhShifuCenter stays
 * a plain string. Many fields come with Label and Picture companions, and the paging, grouping and
 * ordering fields mirror those beans.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class OrderList implements Serializable {

	public int status;

	public String id, updateDate, createDate, orderBy, groupBy;
	public int pageNo, pageSize;
	public String remarks, totalDate, totalCount, totalType;
	public String serviceStartDate, serviceEndDate, shifuId;
	public String serviceEndImgs, serviceStartImgs, address, appointServiceImg;
	public String orderNo;
	public String outTradeNo;
	/**
	 * complainStatus is a string here, whereas DetailsInfo keeps it as an int.
	 */
	public String complainStatus;
	public boolean isNewRecord;
	public int bookOrderStatus;
	public String lag;
	public String lng;
	/**
	 * distance is an int, while lag and lng are strings, unlike the double booking coordinates
	 * below.
	 */
	public int distance;
	public double fuwujiage;
	public String xhhShifuCenter;
	public MemberCarBean xhhMemberCar;
	public MemberCenterBean xhhMemberCenter;
	public String extendMap;

	public String bookDate;
	public String fuwuimage;
	public String chepaihao;
	/**
	 * bookLatitude and bookLongitude are doubles, kept separately from the string lag and lng
	 * above.
	 */
	public double bookLatitude;
	public String bookUserName;
	public String appointServiceName;
	public String memberCarBrandName;
	public String memberCarCard;
	/**
	 * getOrderType is a public field, not an accessor method, despite its name.
	 */
	public int getOrderType;
	public String payType;
	public String memberCarTypeName;
	public String bookCancelPrice;
	public String bookOrderStatusLabel;
	public String bookTime;
	public String memberCarColor;
	public String sysAppointServiceId;
	public String bookAddrInfo;
	public String bookPhone;
	public String bookFreeCancelDate;
	/**
	 * Service prices, bookIncome and truePay are doubles; couponMoney is an int and
	 * bookCancelPrice a string.
	 */
	public double appointServicePrice;
	public double appointServicePriceVip;
	public String bookOrderStatusPicture;
	public double bookLongitude;
	public int bookArriveStatus;
	public double bookIncome;
	public String car;
	public String payTypePicture;
	public String payTypeLabel;
	public String bookLastPayDate;
	public int bookOrderType;
	public String bookAddr;
	public int bookArriveMinute;
	public String bookOrderTypePicture;
	public String bookArriveStatusPicture;
	public String fuwuname;
	public String memberCarTypeNamePicture;
	public String bookOrderTypeLabel;
	public String memberCarTypeNameLabel;
	public String bookArriveStatusLabel;
	public int couponMoney;
	public String memberCouponId;
	public String orderType;
	public double truePay;



}
