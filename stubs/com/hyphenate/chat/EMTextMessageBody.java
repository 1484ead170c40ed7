package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate (Easemob) chat SDK's text message body: the text of a message.
 */
public class EMTextMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
