/*
 * Hosts a three-tab screen whose radio buttons swap fragments inside one container, and fetches
 * certification, version and user data through the presenter when it starts. A checked radio
 * button leads to setTabSelection, which hides every fragment created so far, then adds the chosen
 * one on first use or shows it and calls notifyData. Presenter results come back through the
 * MainView callbacks: setVersion may show an update dialog, and setUserInfo saves chat data.
 * reviewInfo stores the certification info that both the third tab and the review dialog read. A
 * bus event of type 4 starts a fresh certification fetch.
 */
package cn.melvirio.xihihidispatch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.base.BMapLocationActivity;
import cn.melvirio.xihihidispatch.bean.AppVersion;
import cn.melvirio.xihihidispatch.bean.CertificationInfo;
import cn.melvirio.xihihidispatch.bean.UserInfo;
import cn.melvirio.xihihidispatch.chat.MyChatService;
import cn.melvirio.xihihidispatch.dialog.ReviewDialog;
import cn.melvirio.xihihidispatch.event.OrderListEvent;
import cn.melvirio.xihihidispatch.event.UserInfoEvent;
import cn.melvirio.xihihidispatch.presenter.MainPresenter;
import cn.melvirio.xihihidispatch.ui.CertificationActivity;
import cn.melvirio.xihihidispatch.ui.first.FirstFragment;
import cn.melvirio.xihihidispatch.ui.second.fragment.MsgListFragment;
import cn.melvirio.xihihidispatch.ui.third.ThirdFragment;
import cn.melvirio.xihihidispatch.view.MainView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.squareup.otto.Subscribe;

import zm.bus.event.BusProvider;

public class MainActivity extends BMapLocationActivity<MainPresenter> implements MainView,
		CompoundButton.OnCheckedChangeListener, OnCallbackListener, View.OnClickListener {

	private RadioButton btn_main_tab1;
	private RadioButton btn_main_tab2;
	private RadioButton btn_main_tab3;
	private ImageView iv_refresh;

	private FirstFragment fragment1;
	private MsgListFragment fragment2;
	private ThirdFragment fragment3;

	/**
	 * Last tab number passed to setTabSelection, from 1 to 3.
	 */
	private int index;
	/**
	 * Certification info from the last reviewInfo call; it is null until then, and a third tab
	 * created before that gets state 0.
	 */
	private CertificationInfo info;
	private ReviewDialog reviewDialog;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_main);
	}

	@Override
	public void initView() {
		btn_main_tab1 = (RadioButton) findViewById(R.id.btn_main_tab1);
		btn_main_tab2 = (RadioButton) findViewById(R.id.btn_main_tab2);
		btn_main_tab3 = (RadioButton) findViewById(R.id.btn_main_tab3);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);

		btn_main_tab1.setOnCheckedChangeListener(this);
		btn_main_tab2.setOnCheckedChangeListener(this);
		btn_main_tab3.setOnCheckedChangeListener(this);
		iv_refresh.setOnClickListener(this);

		// The review dialog reports its button presses back to onCallback in this activity.
		reviewDialog = new ReviewDialog(mActivity);
		reviewDialog.setOnCallbackListener(this);

		// Starts hidden; setTabSelection shows it again only while tab 1 is selected.
		iv_refresh.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_refresh:
				// A refresh click posts an OrderListEvent built with 1 on the shared event bus
				// instead of calling a fragment directly.
				BusProvider.getInstance().post(new OrderListEvent(1));
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the checked transition selects a tab; unchecking also calls here, with isChecked
		// false, and is ignored.
		switch (buttonView.getId()) {
			case R.id.btn_main_tab1:
				if (isChecked) {
					setTabSelection(1);
				}
				break;
			case R.id.btn_main_tab2:
				if (isChecked) {
					setTabSelection(2);
				}
				break;
			case R.id.btn_main_tab3:
				if (isChecked) {
					setTabSelection(3);
				}
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The "index" extra picks tab 1 to 3 through setChecked, so the normal listener path runs;
		// 0 or any other value leaves the tab as it is. CompoundButton notifies only when its
		// state changes, so sending the current tab does not reload it.
		int index = intent.getIntExtra("index", 0);
		switch (index) {
			case 1:
				btn_main_tab1.setChecked(true);
				break;
			case 2:
				btn_main_tab2.setChecked(true);
				break;
			case 3:
				btn_main_tab3.setChecked(true);
				break;
		}
	}

	private void setTabSelection(int index) {
		this.index = index;
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// All fragments share the container fl_main_fragment, so hiding every existing one first
		// leaves only the chosen fragment visible.
		hideFragments(transaction);
		switch (index) {
			case 1:
				// Fragments are created on first selection and kept afterwards; a later visit only
				// shows the fragment and calls notifyData on it.
				if (fragment1 == null) {
					fragment1 = new FirstFragment();
					transaction.add(R.id.fl_main_fragment, fragment1);
				} else {
					transaction.show(fragment1);
					fragment1.notifyData();
				}
				break;
			case 2:
				if (fragment2 == null) {
					fragment2 = new MsgListFragment();
					transaction.add(R.id.fl_main_fragment, fragment2);
				} else {
					transaction.show(fragment2);
					fragment2.notifyData();
				}
				break;
			case 3:
				if (fragment3 == null) {
					fragment3 = new ThirdFragment();
					Bundle data = new Bundle();
					// The third fragment gets info as JSON plus its status only at creation, with
					// state 0 if info is still null; later changes reach it through setState in
					// reviewInfo.
					data.putString("json", JSON.toJSONString(info));
					data.putInt("state", info == null ? 0 : info.status);
					fragment3.setArguments(data);
					transaction.add(R.id.fl_main_fragment, fragment3);
				} else {
					transaction.show(fragment3);
					fragment3.notifyData();
				}
				break;
		}
		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved, at the cost of the change possibly not being restored.
		transaction.commitAllowingStateLoss();
		iv_refresh.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		// The tv_refresh label copies the icon's visibility, so both appear only on tab 1.
		findViewById(R.id.tv_refresh).setVisibility(iv_refresh.getVisibility());
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (transaction == null) {
			return;
		}
		if (fragment1 != null) {
			transaction.hide(fragment1);
		}
		if (fragment2 != null) {
			transaction.hide(fragment2);
		}
		if (fragment3 != null) {
			transaction.hide(fragment3);
		}
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		// Checking tab 1 goes through onCheckedChanged, registered in initView, so the first
		// fragment is built before the presenter requests start.
		btn_main_tab1.setChecked(true);
		mPresenter.getCertificationInfo();
		mPresenter.getVersion();
		mPresenter.getUserInfo();
		startService(new Intent(mActivity, MyChatService.class));// 聊天消息监听
	}

	@Override
	public MainPresenter initPresenter() {
		return new MainPresenter();
	}

	@Override
	public void setVersion(final AppVersion version) {
		// The prompt appears only when the server's version code is greater than the installed
		// one: server 12 against installed 11 shows it, 11 against 11 does not.
		if (version != null && version.shifuAndroidversion > AtyUtils.getVersionCode(mActivity)) {
			DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
			// For a mandatory update, any dismissal of the prompt finishes this activity.
			if (version.shifuAndroidisupdate) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
			}
			dialog.showHintDialog2(version.shifuAndroidtitle, version.shifuAndroidcontents,
					new ConfirmHintDialogListener() {
						@Override
						public void clickConfirmButton() {
							// The download link is the fixed host joined with the file path from
							// the version data.
							AtyUtils.openBrowser(mActivity, "https://admin.example" + version.shifuAndroidfilepath);
						}
					});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are consumed and handed to doubleClickExit with a 2000 ms window and the
		// exit hint; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			doubleClickExit(2000L, "再按一次返回键退出程序");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void reviewInfo(CertificationInfo info) {
		// info must be non-null, since its status is read right away. Status 0 opens
		// CertificationActivity with type 1, while statuses 1 and 2 show the review dialog.
		this.info = info;
		if (fragment3 != null) {
			fragment3.setState(info.status);
		}
		if (info.status == 0) {
			mActivity.startActivity(new Intent(mActivity, CertificationActivity.class)
					.putExtra("type", 1));
		}
		showCertificationDialog();
	}

	/**
	 * Needs info set by reviewInfo first, because info.status is read without a null check;
	 * statuses other than 1 and 2 show nothing.
	 */
	public void showCertificationDialog() {
		if (info.status == 1 || info.status == 2) {
			reviewDialog.showReviewDialog(info.status, info.refuseReson);
		}
	}

	@Override
	public void onCallback(int position, Object... values) {
		// Position 1 closes the review dialog; position 2 opens CertificationActivity with the
		// current info as JSON under "json".
		switch (position) {
			case 1:
				reviewDialog.dialog.dismiss();
				break;
			case 2:
				mActivity.startActivity(new Intent(mActivity, CertificationActivity.class)
						.putExtra("json", JSON.toJSONString(info)));
				break;
		}
	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {}

	@Override
	public boolean enableSliding() {
		return false;
	}

	@Subscribe
	public void updateCertification(UserInfoEvent event) {
		// Only type 4 is handled: it asks the presenter to fetch certification info again.
		switch (event.type) {
			case 4:
				mPresenter.getCertificationInfo();
				break;
		}
	}

	@Override
	public void setUserInfo(UserInfo data) {
		// data must be non-null, because it is dereferenced directly.
		data.saveUserChatInfo(mActivity);
	}
}
