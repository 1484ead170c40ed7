/*
 * Each refresh rebuilds the list on the UI thread from EMClient's conversations, so nothing is
 * cached between calls. This stub has no connection-error item, unlike the kit's list, which shows
 * one when the connection to the server is lost.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.xihihidispatch.R;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Hyphenate (Easemob) chat kit's conversation list: a title bar (id title_bar),
 * a search box (id rl_search) filtering by user name or nick, and the current user's
 * conversations with messages, newest first (nick, last message, unread count). It refreshes when
 * resumed and when a message arrives.
 */
public class EaseConversationListFragment extends EaseBaseFragment {

    public interface EaseConversationListItemClickListener {

        void onListItemClicked(EMConversation conversation);

        boolean onListItemLongClicked(EMConversation conversation);
    }

    protected final List<EMConversation> conversationList = new ArrayList<>();
    protected ListView conversationListView;
    protected EditText query;

    private EaseConversationListItemClickListener listItemClickListener;
    private ConversationAdapter adapter;

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        this.listItemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
        titleBar = (EaseTitleBar) root.findViewById(R.id.title_bar);
        titleBar.setTitle("会话");
        query = (EditText) root.findViewById(R.id.ease_query);
        conversationListView = (ListView) root.findViewById(R.id.ease_list);
        conversationListView.setEmptyView(root.findViewById(R.id.ease_empty));
        return root;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setUpView() {
        adapter = new ConversationAdapter();
        conversationListView.setAdapter(adapter);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(adapter.getItem(position));
                }
            }
        });
        conversationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listItemClickListener != null && listItemClickListener.onListItemLongClicked(adapter.getItem(position));
            }
        });
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refresh();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        refresh();
    }

    /** Reloads the conversations from EMClient (on the UI thread). */
    public void refresh() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                String filter = query.getText().toString().trim();
                conversationList.clear();
                for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                    if (conversation.getLastMessage() == null) {
                        continue;
                    }
                    EaseUser user = EaseUserUtils.getUserInfo(conversation.conversationId());
                    String nick = user != null ? user.getNickname() : conversation.conversationId();
                    if (TextUtils.isEmpty(filter) || conversation.conversationId().contains(filter)
                            || (nick != null && nick.contains(filter))) {
                        conversationList.add(conversation);
                    }
                }
                Collections.sort(conversationList, new Comparator<EMConversation>() {
                    @Override
                    public int compare(EMConversation a, EMConversation b) {
                        long ta = a.getLastMessage().getMsgTime();
                        long tb = b.getLastMessage().getMsgTime();
                        return ta == tb ? 0 : (ta > tb ? -1 : 1);
                    }
                });
                adapter.notifyDataSetChanged();
            }
        });
    }

    protected void markAllMessagesAsRead(EMConversation conversation) {
        conversation.markAllMessagesAsRead();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refresh();
    }

    @Override
    public void onPause() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onPause();
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            refresh();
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
    };

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversationList.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMConversation conversation = getItem(position);
            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(12), dp(10), dp(12), dp(10));
            ImageView avatar = new ImageView(getActivity());
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            EaseUserUtils.setUserAvatar(conversation.conversationId(), avatar);
            row.addView(avatar, new LinearLayout.LayoutParams(dp(44), dp(44)));
            LinearLayout texts = new LinearLayout(getActivity());
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dp(10), 0, dp(10), 0);
            TextView name = new TextView(getActivity());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setTextColor(0xFF333333);
            EaseUserUtils.setUserNick(conversation.conversationId(), name);
            TextView last = new TextView(getActivity());
            last.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            last.setTextColor(0xFF999999);
            last.setSingleLine(true);
            EMMessage lastMessage = conversation.getLastMessage();
            last.setText(lastMessage != null && lastMessage.getBody() != null ? lastMessage.getBody().getMessage() : "");
            texts.addView(name);
            texts.addView(last);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            int unread = conversation.getUnreadMsgCount();
            if (unread > 0) {
                TextView count = new TextView(getActivity());
                count.setText(String.valueOf(unread));
                count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                count.setTextColor(0xFFFFFFFF);
                count.setBackgroundColor(0xFFF04134);
                count.setPadding(dp(6), dp(1), dp(6), dp(1));
                row.addView(count);
            }
            return row;
        }
    }
}
