package com.hyphenate.easeui.model;

import android.widget.ImageView;

/**
 * Stand-in for the Hyphenate (Easemob) chat kit's image loader: the app's way of loading avatars
 * into the kit's image views (a URL or a resource id, optionally with an error image).
 */
public interface EaseImageLoader {

    void loadImage(String url, ImageView iv);

    void loadImage(String url, ImageView iv, int error);

    void loadImage(Integer url, ImageView iv);

    void loadImage(Integer url, ImageView iv, int error);
}
