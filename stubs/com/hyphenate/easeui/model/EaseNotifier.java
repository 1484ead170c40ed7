/*
 * Counts messages across calls until reset and reposts one notification under a fixed id. It
 * neither vibrates nor plays a tone, unlike the kit's notifier, which can do both for a new
 * message.
 */
package com.hyphenate.easeui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.List;

/**
 * Stand-in for the Hyphenate (Easemob) chat kit's notifier: one plain Android notification for the
 * new messages since the last reset, opening the app's launcher activity.
 */
public class EaseNotifier {

    private static final String CHANNEL_ID = "ease_chat";
    private static final int NOTIFY_ID = 341;

    private final Context context;
    private final NotificationManager manager;
    private int newMsgCount;

    public EaseNotifier(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public synchronized void notify(List<EMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        newMsgCount += messages.size();
        EMMessage last = messages.get(messages.size() - 1);
        String text;
        if (newMsgCount == 1) {
            EaseUser user = EaseUserUtils.getUserInfo(last.getFrom());
            String nick = user != null ? user.getNickname() : last.getFrom();
            text = nick + ": " + (last.getBody() != null ? last.getBody().getMessage() : "");
        } else {
            text = "您有" + newMsgCount + "条新消息";
        }
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()))
                .setContentText(text)
                .setTicker(text)
                .setNumber(newMsgCount)
                .setWhen(last.getMsgTime())
                .setAutoCancel(true);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }

    /** Forgets the counted messages and removes the notification. */
    public synchronized void reset() {
        newMsgCount = 0;
        manager.cancel(NOTIFY_ID);
    }
}
