/*
 * Receives local in-process broadcasts and splits them into the new-message action and everything
 * else, sending each to an overridable hook that only logs here. It also carries its own
 * registration helpers. registerReceiver lazily creates the LocalBroadcastManager and filter, then
 * registers the given or a fresh receiver and keeps it so that unregisterReceiver can remove it.
 * sendBroadcast posts the same action that MyEMMessageListener sends.
 */
package cn.melvirio.xihihidispatch.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.melvirio.aframework.utils.AtyUtils;

public class MyBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Shared by the senders and by the filter built in registerReceiver.
	 */
	public static final String ACTION_NEW_MESSAGE_RECEIVED = "action_new_message_received";

	@Override
	public void onReceive(Context context, Intent data) {
		// Null intents are ignored.
		if (data != null) {
			if (TextUtils.equals(data.getAction(), MyBroadcastReceiver.ACTION_NEW_MESSAGE_RECEIVED)) {
				onReceivedMessage(context, data);
			} else {
				onReceivedBroadcast(context, data);
			}
		}
	}

	/**
	 * Subclasses override this hook and onReceivedBroadcast to react.
	 */
	protected void onReceivedMessage(Context context, Intent data) {
		AtyUtils.i("MyActivityReceiver", "收到新消息");
	}

	protected void onReceivedBroadcast(Context context, Intent data) {
		AtyUtils.i("MyActivityReceiver", "收到广播");
	}

	protected LocalBroadcastManager broadcastManager;
	protected IntentFilter intentFilter;
	protected MyBroadcastReceiver receiver;

	public void initReceiver(Context mContext, MyBroadcastReceiver receiver) {
		registerReceiver(mContext, receiver);
	}

	protected void registerReceiver(Context context, MyBroadcastReceiver receiver) {
		if (broadcastManager == null) {
			broadcastManager = LocalBroadcastManager.getInstance(context);
		}
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
		}
		intentFilter.addAction(MyBroadcastReceiver.ACTION_NEW_MESSAGE_RECEIVED);
		// With a null argument, a plain MyBroadcastReceiver is registered, whose hooks only log;
		// the registered receiver need not be this instance.
		if (receiver == null) {
			receiver = new MyBroadcastReceiver();
		}
		this.receiver = receiver;
		broadcastManager.registerReceiver(receiver, intentFilter);
	}

	public void sendBroadcast(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MyBroadcastReceiver.ACTION_NEW_MESSAGE_RECEIVED));
	}

	public void unregisterReceiver() {
		// Does nothing unless registerReceiver has run on this same instance.
		if (broadcastManager != null && receiver != null) {
			broadcastManager.unregisterReceiver(receiver);
		}
	}

}
