package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMMessage: a text message with sender, receiver,
 * time, direction, read state and string attributes (the app's sender profile travels in them).
 * <p>
 * Server side, for tests: createReceiveTxtMessage makes a message the chat server delivers
 * (EMChatManager.deliverMessage).
 */
public class EMMessage {

    public enum Direct {
        SEND, RECEIVE
    }

    private final long msgTime = System.currentTimeMillis();
    private String from;
    private String to;
    private Direct direct;
    private EMTextMessageBody body;
    private boolean unread;
    private final Map<String, String> attributes = new HashMap<>();

    private EMMessage() {
    }

    /** A text message from the current user to username. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.direct = Direct.SEND;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    /** Stand-in server side: an unread text message from the given user to the current user. */
    public static EMMessage createReceiveTxtMessage(String content, String from) {
        EMMessage message = new EMMessage();
        message.from = from;
        message.to = EMClient.getInstance().getCurrentUser();
        message.direct = Direct.RECEIVE;
        message.body = new EMTextMessageBody(content);
        message.unread = true;
        return message;
    }

    public void setAttribute(String key, String value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    /** The attribute's value, or defaultValue when it was never set. */
    public String getStringAttribute(String key, String defaultValue) {
        synchronized (attributes) {
            String value = attributes.get(key);
            return value == null ? defaultValue : value;
        }
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Direct direct() {
        return direct;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
