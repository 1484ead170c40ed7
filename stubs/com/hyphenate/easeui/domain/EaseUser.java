package com.hyphenate.easeui.domain;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Hyphenate (Easemob) chat kit's EaseUser: a chat user's profile (user name, the
 * app's user id, nick, avatar, remark and named extra values). Plain fields, so Gson can store it.
 */
public class EaseUser {

    private String username;
    private String id;
    private String nickname;
    private String avatar;
    private String remark;
    private Map<String, String> customInfo;

    public EaseUser(String username) {
        this.username = username;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The nick, or the user name while no nick is set. */
    public String getNickname() {
        return TextUtils.isEmpty(nickname) ? username : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCustomInfo(String key, String value) {
        if (customInfo == null) {
            customInfo = new HashMap<>();
        }
        customInfo.put(key, value);
    }
}
