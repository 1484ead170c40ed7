package com.hyphenate.easeui.listener.chat;

/**
 * Result of EaseChatUtils' chat login, called on the UI thread: code -1 on success, otherwise
 * the chat SDK's error code; error is the message EaseChatUtils gives for the code.
 */
public interface ChatLoginListener {
    /**
     * Success is code -1, not 0, so compare the code with -1.
     */
    void loginResult(int code, String error);
}
