/*
 * Serializable update notice: a boolean update flag, an int version, and string time, title,
 * contents and file path fields.
 */
package cn.melvirio.xihihidispatch.bean;

import java.io.Serializable;

public class AppVersion implements Serializable{

	public boolean shifuAndroidisupdate;
	public String shifuAndroidupdtime,shifuAndroidtitle,shifuAndroidcontents,shifuAndroidfilepath;
	public int shifuAndroidversion;
}
