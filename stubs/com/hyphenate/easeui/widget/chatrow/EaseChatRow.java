/*
 * Lays out one message row in code: a 40dp avatar beside a column holding the nick and a text
 * bubble. For sent messages the avatar goes on the right and the bubble turns blue. onSetUpView
 * runs last in the constructor, so an override runs before its subclass's own constructor body.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;

/**
 * Stand-in for the Hyphenate (Easemob) chat kit's chat row: one message in the chat list, the
 * sender's avatar and nick beside a bubble with the text; sent messages on the right.
 */
public class EaseChatRow extends LinearLayout {

    protected final EMMessage message;
    protected final int position;
    protected final BaseAdapter adapter;
    protected final ImageView userAvatarView;
    protected final TextView usernickView;
    protected final TextView bubbleView;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        boolean send = message.direct() == EMMessage.Direct.SEND;
        setOrientation(HORIZONTAL);
        setGravity(send ? Gravity.END : Gravity.START);
        setPadding(dp(10), dp(6), dp(10), dp(6));

        userAvatarView = new ImageView(context);
        userAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        EaseUserUtils.setUserAvatar(message.getFrom(), userAvatarView);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(send ? Gravity.END : Gravity.START);
        column.setPadding(dp(8), 0, dp(8), 0);
        usernickView = new TextView(context);
        usernickView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        usernickView.setTextColor(0xFF999999);
        EaseUserUtils.setUserNick(message.getFrom(), usernickView);
        bubbleView = new TextView(context);
        bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        bubbleView.setTextColor(send ? 0xFFFFFFFF : 0xFF333333);
        bubbleView.setBackgroundColor(send ? 0xFF2D8CF0 : 0xFFFFFFFF);
        bubbleView.setPadding(dp(10), dp(8), dp(10), dp(8));
        bubbleView.setCompoundDrawablePadding(dp(6));
        column.addView(usernickView);
        column.addView(bubbleView);

        LayoutParams avatarParams = new LayoutParams(dp(40), dp(40));
        if (send) {
            addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(userAvatarView, avatarParams);
        } else {
            addView(userAvatarView, avatarParams);
            addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        onSetUpView();
    }

    /** Fills the bubble; rows for other kinds of message override it. */
    protected void onSetUpView() {
        bubbleView.setText(message.getBody() != null ? message.getBody().getMessage() : "");
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public ImageView getAvatarView() {
        return userAvatarView;
    }

    public TextView getBubbleView() {
        return bubbleView;
    }
}
