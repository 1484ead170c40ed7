package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hyphenate (Easemob) chat SDK's chat manager: keeps each user's conversations in
 * memory (those of the user logged in when a message is sent or delivered) and tells the message
 * listeners of incoming messages.
 * <p>
 * Server side, for tests: deliverMessage(message) is the chat server delivering a message to the
 * current user (make one with EMMessage.createReceiveTxtMessage). sendMessage only stores the sent
 * message in the sender's conversation; the stand-in server delivers nothing in reply.
 */
public class EMChatManager {

    // user name ("" when nobody is logged in) -> conversation id -> conversation
    private final Map<String, Map<String, EMConversation>> store = new HashMap<>();
    private final CopyOnWriteArrayList<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    private Map<String, EMConversation> conversations() {
        String user = EMClient.getInstance().getCurrentUser();
        String key = user == null ? "" : user;
        Map<String, EMConversation> map = store.get(key);
        if (map == null) {
            map = new HashMap<>();
            store.put(key, map);
        }
        return map;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null) {
            messageListeners.addIfAbsent(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** The current user's conversation with id, or null when there is none yet. */
    public EMConversation getConversation(String id) {
        synchronized (store) {
            return conversations().get(id);
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (store) {
            EMConversation conversation = conversations().get(id);
            if (conversation == null && createIfNotExists) {
                conversation = new EMConversation(id, type);
                conversations().put(id, conversation);
            }
            return conversation;
        }
    }

    /** A copy of the current user's conversations by id. */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (store) {
            return new HashMap<>(conversations());
        }
    }

    /** The SDK reads its local database here; the stand-in keeps everything in memory already. */
    public void loadAllConversations() {
    }

    /** Stores the message in the conversation with its receiver. */
    public void sendMessage(EMMessage message) {
        getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).appendMessage(message);
    }

    /**
     * Stand-in server side: delivers message to the current user. It is stored, unread, in the
     * conversation with its sender, and the message listeners get onMessageReceived on the calling
     * thread.
     */
    public void deliverMessage(EMMessage message) {
        getConversation(message.getFrom(), EMConversation.EMConversationType.Chat, true).appendMessage(message);
        List<EMMessage> messages = Collections.singletonList(message);
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageReceived(messages);
        }
    }
}
