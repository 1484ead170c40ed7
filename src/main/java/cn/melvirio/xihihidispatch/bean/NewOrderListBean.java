/*
 * Serializable new-order list entry whose fields, including distance, price and time, are all
 * strings.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class NewOrderListBean implements Serializable {

	public String distance;
	public String price;
	public String time;
	public String licenseplatenumber;
	public String comefrom;
	public String type;
	public String silt;
	public String ImgUrl;
	public String carMessage;

}
