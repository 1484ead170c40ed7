package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate (Easemob) chat SDK's group manager. The stand-in chat server keeps
 * no groups, so there is nothing to load.
 */
public class EMGroupManager {

    EMGroupManager() {
    }

    /**
     * Unlike the real SDK, which loads the saved groups into memory, this does nothing.
     */
    public void loadAllGroups() {
    }
}
