/*
 * Serializable order-detail record: an int State, service start and end times, contact, car and
 * plate strings, prices kept as strings, before and after image lists, and complaint data from
 * three sides with their dates.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;
import java.util.List;

public class DetailsInfo implements Serializable {

	public int State;
	public String ServiceEnd;
	public String ServiceStart;
	public String Title;
	public String Name;
	public String Phone;
	public String Area;
	public String Plate;
	public String Content;
	public String Time;
	public String ServicePrice;
	public String ServiceIntro;
	public String Size;
	public String OrderNum;
	public String OrderType;
	public String InPrice;
	public String Cover;
	/**
	 * Both lists are declared on one line and stay null until something assigns them.
	 */
	public List<String> WashBeforeList,WashAfterList;

	public String CarName;
	public String cancelDate;
	public String shifuComplainInfo;
	/**
	 * Unlike the List fields above, these image fields are single strings that callers must parse
	 * themselves.
	 */
	public String shifuComplainImgs;// ["",""]
	public String shifuComplainDate;
	public String memberComplainInfo;
	public String memberComplainImgs;// ["",""]
	public String memberComplainDate;
	public String platformHandleInfo;
	public String platformHandleImgs;// ["",""]
	public String platformHandleDate;
	public String platformAppDate;
	public int complainStatus;


}
