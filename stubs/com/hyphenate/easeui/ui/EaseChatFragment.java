/*
 * A chat screen built in code whose list is rebuilt from the local conversation on each refresh.
 * It has no voice, emoji or picture input, unlike the kit's chat screen, which offers all three in
 * its input menu.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate (Easemob) chat kit's chat screen: a title bar, the list of the
 * conversation's messages, an input and a send button ("发送"). Arguments: "user_id" (the other
 * user) and "chat_type" (1 single chat, 2 group, 3 chat room). Sending makes a text message, lets
 * the helper add attributes, sends it through EMClient and shows it; incoming messages from the
 * other user show while the screen is resumed. Text messages only, no extend menu.
 */
public class EaseChatFragment extends EaseBaseFragment {

    /** The app's hooks into the chat screen. */
    public interface EaseChatFragmentHelper {

        /** Called before a message is sent, to add attributes. */
        void onSetMessageAttributes(EMMessage message);

        /** The title bar's right button ("详情"). */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        boolean onAvatarLongClick(String username);

        /** True when the click is handled. */
        boolean onMessageBubbleClick(EMMessage message);

        boolean onMessageBubbleLongClick(EMMessage message);

        /** An extend menu item; this stand-in has no extend menu, so it is never called. */
        boolean onExtendMenuItemClick(int itemId, View view);

        /** Asked once when the screen is set up; may return null. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();

        /** Called after the kit has set up the title bar. */
        void initTitleBar(EaseTitleBar titleBar);
    }

    protected String toChatUsername;
    protected int chatType;
    protected EaseChatFragmentHelper chatFragmentHelper;
    protected ListView listView;
    protected EditText inputView;
    protected Button sendButton;

    private EaseCustomChatRowProvider chatRowProvider;
    private final List<EMMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF5F5F5);
        titleBar = new EaseTitleBar(getActivity());
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(getActivity());
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(getActivity());
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setBackgroundColor(0xFFFFFFFF);
        inputBar.setPadding(dp(8), dp(6), dp(8), dp(6));
        inputView = new EditText(getActivity());
        inputView.setHint("请输入消息");
        inputBar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(getActivity());
        sendButton.setText("发送");
        inputBar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            toChatUsername = args.getString("user_id");
            chatType = args.getInt("chat_type", 1);
        }
    }

    @Override
    protected void setUpView() {
        EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
        titleBar.setTitle(user != null ? user.getNickname() : toChatUsername);
        titleBar.setLeftText("返回");
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightText("详情");
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onEnterToChatDetails();
                }
            }
        });
        if (chatFragmentHelper != null) {
            chatFragmentHelper.initTitleBar(titleBar);
            chatRowProvider = chatFragmentHelper.onSetCustomChatRowProvider();
        }
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputView.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    inputView.setText("");
                    sendTextMessage(content);
                }
            }
        });
        refreshMessages();
    }

    protected void sendTextMessage(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        EMConversation.EMConversationType type = chatType == 2 ? EMConversation.EMConversationType.GroupChat
                : chatType == 3 ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
        EMClient.getInstance().chatManager().getConversation(toChatUsername, type, true);
        EMClient.getInstance().chatManager().sendMessage(message);
        refreshMessages();
    }

    /** Reloads the conversation's messages, marks them read and scrolls to the last. */
    protected void refreshMessages() {
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            messages.addAll(conversation.getAllMessages());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            listView.setSelection(messages.size() - 1);
        }
    }

    /** Leaves the chat screen. */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refreshMessages();
    }

    @Override
    public void onPause() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onPause();
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            for (EMMessage message : list) {
                // Only messages whose sender equals toChatUsername refresh the screen, so a group
                // or chat-room message (sent by a member to the group id) does not show live; the
                // kit's chat screen matches such messages by their recipient. Messages from other
                // users are also not passed to the notifier here, unlike the kit, which has it
                // vibrate and play a tone for them.
                if (TextUtils.equals(message.getFrom(), toChatUsername) && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                refreshMessages();
                            }
                        }
                    });
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
        }

        // Read receipts, deliveries, recalls and changes leave the list as it is in this stub,
        // while the kit's chat screen refreshes its list for each of them.
        @Override
        public void onMessageRead(List<EMMessage> list) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EMMessage message = getItem(position);
            EaseChatRow row = null;
            if (chatRowProvider != null) {
                EaseChatRowPresenter presenter = chatRowProvider.getCustomChatRow(message, position, this);
                if (presenter != null) {
                    row = presenter.createChatRow(getActivity(), message, position, this);
                }
            }
            if (row == null) {
                row = new EaseChatRow(getActivity(), message, position, this);
            }
            row.getAvatarView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentHelper != null) {
                        chatFragmentHelper.onAvatarClick(message.getFrom());
                    }
                }
            });
            row.getAvatarView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return chatFragmentHelper != null && chatFragmentHelper.onAvatarLongClick(message.getFrom());
                }
            });
            row.getBubbleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentHelper != null) {
                        chatFragmentHelper.onMessageBubbleClick(message);
                    }
                }
            });
            row.getBubbleView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            });
            return row;
        }
    }
}
