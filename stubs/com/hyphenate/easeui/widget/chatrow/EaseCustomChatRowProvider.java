package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Stand-in for the Hyphenate (Easemob) chat kit's custom row provider: lets the app draw some
 * messages with its own rows. A null presenter leaves the message to the kit's plain row.
 */
public interface EaseCustomChatRowProvider {

    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
