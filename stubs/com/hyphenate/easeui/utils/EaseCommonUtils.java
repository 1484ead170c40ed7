package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;

/**
 * Stand-in for the Hyphenate (Easemob) chat kit's EaseCommonUtils: the chat type number of a
 * conversation type (1 single chat, 2 group, 3 chat room).
 */
public class EaseCommonUtils {

    public static int getConversationType(EMConversation.EMConversationType type) {
        if (type == EMConversation.EMConversationType.GroupChat) {
            return 2;
        }
        if (type == EMConversation.EMConversationType.ChatRoom) {
            return 3;
        }
        return 1;
    }
}
