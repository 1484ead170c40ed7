/*
 * Supplies the chat-row view for call messages: whenever the presenter base asks for a row, it
 * builds an EaseChatRowCall from the message, its list position and the adapter.
 */
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowCall;

public class EaseChatCallPresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, final EMMessage message, int position, BaseAdapter adapter){
        return new EaseChatRowCall(cxt, message, position, adapter);
    }

}
