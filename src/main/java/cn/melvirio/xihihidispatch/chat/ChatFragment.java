/*
 * Customises the EaseUI chat fragment by acting as its own helper. Most callbacks return false or
 * null, declining to handle those events. The built-in title bar is hidden because ChatActivity
 * draws its own, and each outgoing message is stamped with the sender's stored id, avatar and
 * nickname.
 */
package cn.melvirio.xihihidispatch.chat;

import android.view.View;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.app.MyApplication;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

	@Override
	protected void initView() {
		// Set before super.initView() so the helper is already in place while the base fragment
		// builds its view.
		setChatFragmentHelper(this);
		super.initView();
	}

	@Override
	public void onEnterToChatDetails() {
	}

	@Override
	public void onAvatarClick(String username) {
		MyApplication.userProvider.getUser(username);
	}

	@Override
	public boolean onAvatarLongClick(String username) {
		return false;
	}

	@Override
	public void onSetMessageAttributes(EMMessage message) {
		AtyUtils.i("环信扩展消息", JSON.toJSONString(message));
		// These keys must match the ones MyEMMessageListener reads, because it uses them to cache
		// the sender's profile on the receiving side; each value comes from shared preferences and
		// defaults to an empty string.
		message.setAttribute("user_id", "" + (String) SpUtils.getData(getActivity(), "user_id", ""));
		message.setAttribute("user_avatar", (String) SpUtils.getData(getActivity(), "user_avatar", ""));
		message.setAttribute("user_nick", (String) SpUtils.getData(getActivity(), "user_nick", ""));
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		return null;
	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		return false;
	}

	@Override
	public boolean onMessageBubbleLongClick(EMMessage message) {
		return false;
	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		return false;
	}

	@Override
	public void initTitleBar(EaseTitleBar mTitleBar) {
		// Hidden so it does not duplicate the title bar that ChatActivity supplies.
		mTitleBar.setVisibility(View.GONE);
	}

}
