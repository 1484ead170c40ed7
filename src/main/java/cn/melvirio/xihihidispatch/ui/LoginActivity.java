/*
 * Signs a worker in with phone and password through LoginPresenter, then logs in to the Hyphenate
 * chat client before opening MainActivity. On start it asks the presenter for the app version, and
 * when the server's version code is higher than the installed one it shows an update dialog
 * linking to the download. A forced update closes this screen once that dialog is dismissed.
 * Registration and password reset both open RegisterActivity, and the phone and password it
 * returns trigger a login automatically.
 */
package cn.melvirio.xihihidispatch.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.MainActivity;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.bean.AppVersion;
import cn.melvirio.xihihidispatch.bean.UserInfo;
import cn.melvirio.xihihidispatch.event.UserInfoEvent;
import cn.melvirio.xihihidispatch.presenter.LoginPresenter;
import cn.melvirio.xihihidispatch.view.LoginView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import zm.bus.event.BusProvider;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView, View.OnClickListener, TextView.OnEditorActionListener {

	private EditText et_login_phone, et_login_password;//手机号,密码
	private TextView tv_login_register, tv_login_slippassword, tv_login_enter;//注册，忘记密码，登录

	@Override
	public boolean enableSliding() {
		return false;
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle("登录").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_login);
	}

	@Override
	public void initView() {
		super.initView();
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the phone field also clears the password, so an old password is not
				// sent with a newly typed number.
				if (s.length() == 0) {
					et_login_password.setText("");
				}
			}
		});
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		et_login_password.setOnEditorActionListener(this);
		tv_login_register = (TextView) findViewById(R.id.tv_login_register);
		tv_login_slippassword = (TextView) findViewById(R.id.tv_login_slippassword);
		tv_login_enter = (TextView) findViewById(R.id.tv_login_enter);
		tv_login_register.setOnClickListener(this);
		tv_login_slippassword.setOnClickListener(this);
		tv_login_enter.setOnClickListener(this);
	}

	@Override
	public LoginPresenter initPresenter() {
		return new LoginPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		mPresenter.getVersion();
	}

	@Override
	public void setUserInfo(UserInfo userInfo) {

	}

	@Override
	public void setVersion(final AppVersion appVersion) {
		// The dialog appears only when a version came back and its code exceeds the installed
		// version code. Otherwise nothing is shown.
		if (appVersion != null && appVersion.shifuAndroidversion > AtyUtils.getVersionCode(mActivity)) {
			DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
			// For a forced update, dismissing the dialog in any way finishes this screen, so login
			// cannot go on with the installed version.
			if (appVersion.shifuAndroidisupdate) {// 是否强制更新
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						LoginActivity.this.finish();
					}
				});
			}
			dialog.showHintDialog2(appVersion.shifuAndroidtitle, appVersion.shifuAndroidcontents, new ConfirmHintDialogListener() {
				@Override
				public void clickConfirmButton() {

					// Confirm opens the browser at the fixed host followed by the path the server
					// returned.
					AtyUtils.openBrowser(LoginActivity.this.mActivity, "https://admin.service-host.example" + appVersion.shifuAndroidfilepath);
				}
			});
		}
	}

	@Override
	public void loginSuccess(UserInfo data) {
		if (data != null) {
			// User info (with the chat login) is saved before loginChat logs in to chat and then
			// loginSuccess marks is_login and posts the event, so listeners read the new user.
			data.saveUserInfo(mActivity);
			loginChat(data);
		}
	}

	private void loginChat(UserInfo data) {
		// Chat credentials are read from preferences and default to empty strings when absent.
		String userChatName = (String) SpUtils.getData(mActivity, "user_chat_name", "");
		String userChatPwd = (String) SpUtils.getData(mActivity, "user_chat_pwd", "");
		EMClient.getInstance().login(userChatName, userChatPwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Groups and conversations load inside the SDK callback. The rest moves to the UI
				// thread because loginSuccess shows a toast and starts an activity.
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loginSuccess();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Error code 200 is handled the same as success. Any other code shows the
						// code and message and leaves the user on this screen.
						if (code == 200) {
							loginSuccess();
						} else {
							AtyUtils.showShort(mActivity, "code:" + code + "message" + message, false);
						}
					}
				});
			}
		});
	}

	/**
	 * The login flags are stored before the event is posted and MainActivity starts, and then this
	 * screen finishes.
	 */
	private void loginSuccess() {
		AtyUtils.showShort(mActivity, "登录成功", false);
		SpUtils.putData(mActivity, "is_login", true);
		SpUtils.putData(mActivity, "is_login_chat", true);// 聊天已登录（API.isLoginChat）
		BusProvider.getInstance().post(new UserInfoEvent(1));
		startActivity(new Intent(mActivity, MainActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login_register:
			// Both links open RegisterActivity with request code 1, using type 1 for registration
			// and type 2 for password reset.
			startActivityForResult(new Intent(mActivity, RegisterActivity.class).putExtra("type", 1), 1);
			break;
		case R.id.tv_login_slippassword:
			startActivityForResult(new Intent(mActivity, RegisterActivity.class).putExtra("type", 2), 1);
			break;
		case R.id.tv_login_enter:
			// Checks run in order (phone present, phone format, password present), and the first
			// failure returns with a toast.
			if (AtyUtils.isTextEmpty(et_login_phone)) {
				AtyUtils.showShort(mActivity, "输入你的手机号", false);
				return;
			}
			if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
				AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
				return;
			}
			if (AtyUtils.isTextEmpty(et_login_password)) {
				AtyUtils.showShort(mActivity, "输入您的密码", false);
				return;
			}
			mPresenter.loginPwd(AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_password));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned phone and "pwd" fill the fields and the login click is replayed, so the
		// same validation runs.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			String phone = data.getStringExtra("phone");
			String password = data.getStringExtra("pwd");
			et_login_phone.setText(phone);
			et_login_password.setText(password);
			onClick(tv_login_enter);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard's Go action on the password field acts as tapping login and is consumed.
		// Other actions return false for default handling.
		if (v.getId() == R.id.et_login_password && actionId == EditorInfo.IME_ACTION_GO) {
			onClick(tv_login_enter);
			return true;
		}
		return false;
	}
}
