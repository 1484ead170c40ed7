package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseImageLoader;
import com.hyphenate.easeui.model.EaseNotifier;

/**
 * Stand-in for the Hyphenate (Easemob) chat kit's EaseUI: holds what the app hands the kit (user
 * profile provider, avatar options, image loader) and the notifier for new messages.
 */
public class EaseUI {

    private static EaseUI instance;

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    /** Gives the kit the profile (nick, avatar) of a chat user. */
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    private EaseNotifier notifier;
    private EaseUserProfileProvider userProvider;
    private EaseAvatarOptions avatarOptions;
    private EaseImageLoader imageLoader;

    private EaseUI() {
    }

    /**
     * The stand-in takes no SDK options (options may be null) and always runs in the app's own
     * process, so it always initialises and returns true.
     */
    public synchronized boolean init(Context context, Object options) {
        // Unlike the real EaseUI, this does not initialise EMClient with the options, and every
        // call makes a new notifier.
        notifier = new EaseNotifier(context.getApplicationContext());
        return true;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public void setAvatarOptions(EaseAvatarOptions avatarOptions) {
        this.avatarOptions = avatarOptions;
    }

    public EaseAvatarOptions getAvatarOptions() {
        return avatarOptions;
    }

    public void setImageLoader(EaseImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public EaseImageLoader getImageLoader() {
        return imageLoader;
    }
}
