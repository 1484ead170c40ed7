/*
 * Supplies EaseUI with user profiles, stored as Gson JSON of EaseUser and keyed by chat username,
 * in two layers: an ACache and the private SharedPreferences file "EaseUser". getUser reads the
 * cache first, falls back to preferences, and leaves the JSON in both stores. The setUser
 * overloads load the existing profile, overwrite only their own fields, and write the result to
 * both stores, so fields that an overload does not touch keep their earlier values.
 */
package cn.melvirio.xihihidispatch.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.melvirio.aframework.cache.ACache;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class MyEaseUserProfileProvider implements EaseUI.EaseUserProfileProvider {

	private final String FILE_NAME = "EaseUser";

	private Context context;
	private ACache mCache;
	private SharedPreferences mSp;
	private Gson gson;

	public MyEaseUserProfileProvider(Context context) {
		this.context = context;
		this.mCache = ACache.get(context);
		this.mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		gson = new Gson();
	}

	@Override
	public EaseUser getUser(String username) {
		// On a cache hit, the JSON is copied back into preferences with a synchronous commit on
		// every read.
		String json = mCache.getAsString(username);
		if (TextUtils.isEmpty(json)) {
			json = mSp.getString(username, "");
			if (TextUtils.isEmpty(json)) {
				// Returns null only when neither store holds the username; ChatActivity then falls
				// back to the raw id.
				return null;
			}
			mCache.put(username, json);
			return gson.fromJson(json, EaseUser.class);
		}
		mSp.edit().putString(username, json).commit();
		return gson.fromJson(json, EaseUser.class);
	}

	public void setUser(String username, String userAvatar, String userNick) {
		EaseUser user = getUser(username);
		if (user == null) {
			// When no profile exists yet, a new one is built from just the username.
			user = new EaseUser(username);
		}
		user.setAvatar(userAvatar);
		user.setNickname(userNick);
		String json = gson.toJson(user);
		mCache.put(username, json);
		// commit writes synchronously, so the profile is on disk before this method returns.
		mSp.edit().putString(username, json).commit();
	}

	public void setUser(String username, String userId, String userAvatar, String userNick) {
		EaseUser user = getUser(username);
		if (user == null) {
			user = new EaseUser(username);
		}
		user.setId(userId);
		user.setAvatar(userAvatar);
		user.setNickname(userNick);
		String json = gson.toJson(user);
		mCache.put(username, json);
		mSp.edit().putString(username, json).commit();
	}

	public void setUser(String username, String userId, String userAvatar, String userNick, String userRemarkForMe, String userRemark) {
		EaseUser user = getUser(username);
		if (user == null) {
			user = new EaseUser(username);
		}
		user.setId(userId);
		user.setAvatar(userAvatar);
		user.setNickname(userNick);
		// Remarks go under direction-specific keys. For example, with current user "a" and
		// username "b", userRemarkForMe goes under "a_remark_b", and userRemark goes under
		// "b_remark_a" and also becomes the remark field. An empty remark leaves any earlier value
		// in place.
		if (!TextUtils.isEmpty(userRemarkForMe)) {
			user.setCustomInfo(EMClient.getInstance().getCurrentUser() + "_remark_" + username, userRemarkForMe);
		}
		if (!TextUtils.isEmpty(userRemark)) {
			user.setCustomInfo(username + "_remark_" + EMClient.getInstance().getCurrentUser(), userRemark);
			user.setRemark(userRemark);
		}
		String json = gson.toJson(user);
		mCache.put(username, json);
		mSp.edit().putString(username, json).commit();
	}

}
