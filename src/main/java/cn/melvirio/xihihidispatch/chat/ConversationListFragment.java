/*
 * Shows the EaseUI conversation list with its search bar and title bar hidden, and opens
 * ChatActivity when a conversation is tapped.
 */
package cn.melvirio.xihihidispatch.chat;

import android.view.View;

import cn.melvirio.xihihidispatch.R;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;

public class ConversationListFragment extends EaseConversationListFragment implements EaseConversationListFragment.EaseConversationListItemClickListener {

	@Override
	protected void initView() {
		// Registered before super.initView() so the listener is in place when the base class wires
		// up the list.
		setConversationListItemClickListener(this);
		super.initView();
		getView().findViewById(R.id.rl_search).setVisibility(View.GONE);
		getView().findViewById(R.id.title_bar).setVisibility(View.GONE);
	}

	@Override
	public void onListItemClicked(EMConversation conversation) {
		// The conversation is marked read before navigating; its id becomes "user_id", and its SDK
		// type is mapped to the integer that navToChat compares with 1.
		markAllMessagesAsRead(conversation);
		String username = conversation.conversationId();
		int chatType = EaseCommonUtils.getConversationType(conversation.getType());
		ChatActivity.navToChat(getActivity(), username, chatType);
	}

	@Override
	public boolean onListItemLongClicked(EMConversation conversation) {
		return false;
	}

}
