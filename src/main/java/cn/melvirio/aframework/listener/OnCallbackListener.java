/*
 * Generic callback where tag identifies the source and values carry the results.
 */
package cn.melvirio.aframework.listener;

/**
 * 通用回调：tag 区分来源或动作，values 为回调的值。
 */
public interface OnCallbackListener {

    void onCallback(int tag, Object... values);
}
