/*
 * Opens the chat screen for one conversation, given its id and an integer chat type, and hosts
 * ChatFragment inside it. navToChat checks the input and starts the activity with "user_id" and
 * "chat_type" extras. initIntent reads them back, the title bar shows the cached nickname for that
 * id, and initData passes the same extras on to the fragment. A new intent for a different
 * conversation restarts the activity, and back presses go to the fragment.
 */
package cn.melvirio.xihihidispatch.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.base.BaseImageActivity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

public class ChatActivity extends BaseImageActivity {

	/**
	 * Does nothing when the context is null or the id is empty; for example, type 1 with the
	 * signed-in user's own id shows a short toast instead of opening a chat.
	 */
	public static void navToChat(Context context, String toChatUsername, int chatType) {
		if (context != null && !TextUtils.isEmpty(toChatUsername)) {
			// chat type 1 is a single chat
			if (chatType == 1 && TextUtils.equals(EMClient.getInstance().getCurrentUser(), toChatUsername)) {
				AtyUtils.showShort(context, R.string.Cant_chat_with_yourself, false);
			}else{
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("user_id", toChatUsername);
				intent.putExtra("chat_type", chatType);
				context.startActivity(intent);
			}
		}
	}

	private String toChatUsername;
	private int chatType;

	@Override
	public void initIntent(Intent data) {
		toChatUsername = data.getStringExtra("user_id");
		// A missing extra defaults to 1, the single-chat type.
		chatType = data.getIntExtra("chat_type", 1);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		// The raw id is the title unless a cached profile is found, in which case its nickname
		// replaces it.
		String userNick = toChatUsername;
		EaseUser easeUser = EaseUserUtils.getUserInfo(toChatUsername);
		if (easeUser != null) {
			userNick = easeUser.getNickname();
		}
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black)
				.setTitle(userNick).setTitleBold().create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		requestAllPermissions();
	}

	@Override
	public void getImageBitmap(Uri uri, String path, Bitmap bitmap) {
	}

	@Override
	public void getImageBitmap(Bitmap bitmap) {
	}

	@Override
	public void initView() {
		rootlayout.setFitsSystemWindows(true);
	}

	private ChatFragment chatFragment;

	@Override
	public void initData() {
		chatFragment = new ChatFragment();
		// The fragment receives the exact extras navToChat set, so it reads the conversation id
		// and type from the same keys.
		chatFragment.setArguments(getIntent().getExtras());
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, chatFragment).commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String username = intent.getStringExtra("user_id");
		// An intent for the same conversation is handled normally; for another id the activity
		// finishes and starts again, so initIntent and the title bar pick up the new id.
		if (TextUtils.equals(toChatUsername, username)) {
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the fragment's own handling decides what a back press does.
		if (chatFragment != null) {
			chatFragment.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the EaseUI notifier each time the chat returns to the foreground.
		EaseUI.getInstance().getNotifier().reset();
	}

}
