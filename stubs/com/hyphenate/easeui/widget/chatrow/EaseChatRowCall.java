package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * Stand-in for the Hyphenate (Easemob) chat kit's call row: a chat row for the record of a voice
 * or video call, its text marked with a phone icon.
 */
public class EaseChatRowCall extends EaseChatRow {

    public EaseChatRowCall(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        bubbleView.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.sym_action_call, 0, 0, 0);
    }
}
