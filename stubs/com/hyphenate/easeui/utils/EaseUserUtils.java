package com.hyphenate.easeui.utils;

import android.graphics.Outline;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseImageLoader;

/**
 * Stand-in for the Hyphenate (Easemob) chat kit's EaseUserUtils: a user's profile from the app's
 * EaseUserProfileProvider, shown as nick and avatar.
 */
public class EaseUserUtils {

    /** The profile the app's provider gives, or null without provider or profile. */
    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        return provider == null ? null : provider.getUser(username);
    }

    public static void setUserNick(String username, TextView textView) {
        EaseUser user = getUserInfo(username);
        // A user whose nickname is null shows empty text here, while EaseUI falls back to the
        // username.
        textView.setText(user != null ? user.getNickname() : username);
    }

    /** Loads the avatar through the app's image loader; a grey square while there is none. */
    public static void setUserAvatar(String username, ImageView imageView) {
        imageView.setBackgroundColor(0xFFDDDDDD);
        EaseAvatarOptions options = EaseUI.getInstance().getAvatarOptions();
        if (options != null && options.getAvatarShape() == 1) {
            imageView.setClipToOutline(true);
            imageView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
        }
        EaseUser user = getUserInfo(username);
        EaseImageLoader loader = EaseUI.getInstance().getImageLoader();
        if (user != null && !TextUtils.isEmpty(user.getAvatar()) && loader != null) {
            loader.loadImage(user.getAvatar(), imageView);
        }
    }
}
