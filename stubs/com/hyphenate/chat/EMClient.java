package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMClient. It is the client and a plain in-memory
 * chat server at once: accounts made by createAccount, one session (the current user), connection
 * listeners, and the chat manager that keeps each user's conversations.
 * <p>
 * Error codes are the SDK's: 101 empty user name, 102 empty password, 200 already logged in,
 * 202 wrong password, 203 user already exists, 204 no such user.
 * login and logout answer on a background thread, as the SDK does.
 * <p>
 * Accounts are those made by createAccount plus those the dispatch backend stand-in registered for
 * its users (system property "chat.account." + name = password: the backend runs outside
 * Robolectric's sandbox, so the JVM's properties are the store both see).
 * <p>
 * Server side, for tests: createAccount (synchronous) makes the accounts; simulateDisconnect
 * ends the session the way the server does; EMChatManager.deliverMessage delivers an incoming
 * message.
 */
public class EMClient {

    private static final EMClient instance = new EMClient();

    public static EMClient getInstance() {
        return instance;
    }

    // user name -> password
    private final Map<String, String> accounts = new HashMap<>();
    private volatile String currentUser;
    private final CopyOnWriteArrayList<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();

    private EMClient() {
    }

    /**
     * Blocks like the SDK's call; fails with 101/102 for empty input and 203 for an existing user.
     */
    public void createAccount(String username, String password) throws HyphenateException {
        if (TextUtils.isEmpty(username)) {
            throw new HyphenateException(101, "invalid user name");
        }
        if (TextUtils.isEmpty(password)) {
            throw new HyphenateException(102, "invalid password");
        }
        synchronized (accounts) {
            if (accounts.containsKey(username) || System.getProperty("chat.account." + username) != null) {
                throw new HyphenateException(203, "user already exist");
            }
            accounts.put(username, password);
        }
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String error = null;
                synchronized (accounts) {
                    String known = username == null ? null : accounts.containsKey(username)
                            ? accounts.get(username) : System.getProperty("chat.account." + username);
                    if (TextUtils.isEmpty(username)) {
                        code = 101;
                        error = "invalid user name";
                    } else if (TextUtils.isEmpty(password)) {
                        code = 102;
                        error = "invalid password";
                    } else if (currentUser != null) {
                        code = 200;
                        error = "user already login";
                    } else if (known == null) {
                        code = 204;
                        error = "user not found";
                    } else if (!password.equals(known)) {
                        code = 202;
                        error = "user authentication failed";
                    } else {
                        currentUser = username;
                    }
                }
                if (code != 0) {
                    callback.onError(code, error);
                    return;
                }
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                callback.onSuccess();
            }
        }).start();
    }

    /**
     * Ends the session at once. The stand-in has no device token, so unbindToken changes nothing.
     */
    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public void logout(final boolean unbindToken, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                logout(unbindToken);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }).start();
    }

    /** The logged-in user name, null when nobody is logged in. */
    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null) {
            connectionListeners.addIfAbsent(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /**
     * Stand-in server side: the server drops the connection with errorCode and the connection
     * listeners get onDisconnected on the calling thread. 206 (logged in on another device) and
     * 207 (account removed) end the session; 207 also deletes the account.
     */
    public void simulateDisconnect(int errorCode) {
        if (errorCode == 206 || errorCode == 207) {
            synchronized (accounts) {
                if (errorCode == 207 && currentUser != null) {
                    accounts.remove(currentUser);
                    System.clearProperty("chat.account." + currentUser);
                }
                currentUser = null;
            }
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(errorCode);
        }
    }
}
