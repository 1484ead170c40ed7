/*
 * Holds one custom permission name as a string constant in a nested class.
 */
package cn.melvirio.xihihidispatch;

public final class Manifest {

	public static final class permission {
		/** 自定义极光推送广播权限 */
		public static final String JPUSH_MESSAGE = "cn.melvirio.xihihidispatch.permission.JPUSH_MESSAGE";
	}
}
