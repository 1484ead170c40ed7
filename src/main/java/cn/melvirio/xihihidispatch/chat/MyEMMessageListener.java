/*
 * Handles each batch of incoming chat messages. For every message it stores the sender's id,
 * avatar and nickname, taken from the attributes ChatFragment sets, in MyApplication.userProvider
 * under the sender's chat id. It then broadcasts the new-message action, and at the end it hands
 * the whole batch to the EaseUI notifier. The other callbacks ignore their events.
 */
package cn.melvirio.xihihidispatch.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.melvirio.xihihidispatch.app.MyApplication;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;

import java.util.List;

public class MyEMMessageListener implements EMMessageListener {

	private Context context;
	private String currentUser;

	public MyEMMessageListener(Context context) {
		this.context = context;
		this.currentUser = EMClient.getInstance().getCurrentUser();
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		for (EMMessage message : messages) {
			// cache the sender's profile carried in the message attributes
			String userId = message.getStringAttribute("user_id", "");
			String userAvatar = message.getStringAttribute("user_avatar", "");
			String userNick = message.getStringAttribute("user_nick", "");
			MyApplication.userProvider.setUser(message.getFrom(), userId, userAvatar, userNick);
			// The broadcast is sent once per message, so a batch of three messages sends three
			// broadcasts.
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					new Intent(MyBroadcastReceiver.ACTION_NEW_MESSAGE_RECEIVED));
		}
		// Called once per batch, after every sender profile in it has been stored.
		EaseUI.getInstance().getNotifier().notify(messages);
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {

	}

	@Override
	public void onMessageRead(List<EMMessage> messages) {

	}

	@Override
	public void onMessageDelivered(List<EMMessage> messages) {

	}

	@Override
	public void onMessageRecalled(List<EMMessage> messages) {

	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {

	}
	
}
