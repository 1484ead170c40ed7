/*
 * Builds request parameter maps, reads stored login state, and turns "yyyy-MM-dd HH:mm:ss" time
 * strings into short Chinese labels. Each parameter builder puts the value, passed through
 * AESUtils.encode, under "encrypt". The token variant also adds the stored user token and logs a
 * copy of the map without it. getTimeStamp parses through getStringToDate, compares with the
 * current clock and calls formatData for the clock-time labels.
 */
package cn.melvirio.xihihidispatch.net;

import android.text.TextUtils;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.app.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class APIUtils extends JsonUtils {
	
	public static Map<String, String> getParams() {
		// With no name, the map holds only the "encrypt" entry for this default value.
		return getParams(null, "xihaihai_app");
	}
	
	public static Map<String, String> getParams(String name, String param) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("encrypt", AESUtils.encode(param));
		// A null or empty name skips the plain entry, so the value is sent only in its encoded
		// form.
		if (!TextUtils.isEmpty(name)) {
			map.put(name, param);
		}
		AtyUtils.i("params", map.toString());
		return map;
	}
	
	public static Map<String, String> getUserTokenMap() {
		return getUserTokenMap(null, "xihaihai_app");
	}
	
	public static Map<String, String> getUserTokenMap(String name, String param) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("encrypt", AESUtils.encode(param));
		map.put("token", getUserToken());
		if (!TextUtils.isEmpty(name)) {
			map.put(name, param);
		}
		// 日志中不输出用户口令
		Map<String, String> logMap = new HashMap<String, String>(map);
		// Only the logged copy loses the token; the returned map still carries it.
		logMap.remove("token");
		AtyUtils.i("params", logMap.toString());
		return map;
	}
	
	/**返回用户口令*/
	public static String getUserToken() {
		// Falls back to "0" when no token has been stored.
		return (String) SpUtils.getData(AfApplication.appContext, "user_token", "0");
	}
	
	/**判断用户是否登录*/
	public static boolean isLogin() {
		return (boolean) SpUtils.getData(MyApplication.appContext, "is_login", false);
	}

	/**判断用户是否登录聊天*/
	public static boolean isLoginChat() {
		return (boolean) SpUtils.getData(MyApplication.appContext, "is_login_chat", false);
	}
	
	/**返回用户ID*/
	public static String getUserId() {
		return (String) SpUtils.getData(AfApplication.appContext, "user_id", "0");
	}
	
	// 将时间字符串转换为毫秒值

	public static long getStringToDate(String time) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 

		// Starts as the current time, so an unparseable string yields "now" rather than an
		// exception.
		Date date = new Date(); 

		try{ date = formatter.parse(time); } 

		catch(ParseException e) 

		{e.printStackTrace();} 

		return date.getTime();

	}

	

	//时间格式转换

	//传入格式化样式
	private static String formatData(String time,String style){

		try {

			// On any parse or format failure the input string is returned unchanged.
			SimpleDateFormat  format1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

			SimpleDateFormat format2 = new SimpleDateFormat(style);

			Date date = format1.parse(time);

			time = format2.format(date);

		} catch (Exception e) {

			e.printStackTrace();

		}
		return time;

	}
	
	public static String getTimeStamp(String time) {

		long l1 = getStringToDate(time);

		long l2 = System.currentTimeMillis();


		// Whole seconds until the given time, negative for past times. For example, 90 minutes
		// ahead gives s=5400, m=90, h=1, d=0, which reaches the "hh:mm" branch.
		long s = (l1 - l2) / 1000 ;

		long m = s / 60 ;

		long h = m / 60 ;

		long d = h / 24 ;

		// Past times, and times two or more days ahead, skip these branches and end at the final
		// "1分钟内".
		if(s >= 0) {
			if(d == 0) {                

				if(m == 60){
					return "1小时内";                
				}else if(m < 60){                        
					return m +"分钟内";                
				}else{                        
					if(m < 60){                                
						return "1分钟内";                        
					}else{                                
						return formatData(time,"hh:mm");                        
					}                
				}
			}else if(d == 1){
				// d is 1 for times 24 to 47 hours ahead.
				return "明天"+formatData(time,"hh:mm");
			}
		}
		
		return "1分钟内";
	}
}
