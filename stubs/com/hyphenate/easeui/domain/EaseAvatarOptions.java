package com.hyphenate.easeui.domain;

/**
 * Stand-in for the Hyphenate (Easemob) chat kit's avatar options: the avatar shape (1 round,
 * otherwise as the image is).
 */
public class EaseAvatarOptions {

    private int avatarShape;

    public void setAvatarShape(int avatarShape) {
        this.avatarShape = avatarShape;
    }

    public int getAvatarShape() {
        return avatarShape;
    }
}
