/*
 * System settings screen built as a RecyclerView menu whose rows either open another activity or
 * trigger an action. The actions are a version check through VersionPresenter and clearing the app
 * cache. initView computes the cache size and inflates the logout footer, and initData builds the
 * fixed menu and attaches that footer, so initView must run first. onItemClick looks rows up in
 * menuList by position, so list order must match display order. The logout button asks for
 * confirmation, shows a loading indicator for two seconds, then exits the app. The presenter
 * reports version info back through setVersion.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.adapter.UserMenuListAdapter;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.bean.AppVersion;
import cn.melvirio.xihihidispatch.bean.UserInfo;
import cn.melvirio.xihihidispatch.bean.UserMenuList;
import cn.melvirio.xihihidispatch.presenter.VersionPresenter;
import cn.melvirio.xihihidispatch.view.IVersionView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity<VersionPresenter> implements
		BaseQuickAdapter.OnItemClickListener, View.OnClickListener, IVersionView {
	private RecyclerView rv_setting_menu;
	private List<UserMenuList> menuList;
	private UserMenuListAdapter menuAdapter;
	/**
	 * Empty by default, so the cache row shows a blank value if computing the size fails.
	 */
	private String totalCacheSize = "";
	private View footView;
	private TextView tv_quit;
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("系统设置")
				.setBackImage(R.drawable.back_black)
				.create();
	}
	
	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_setting);
	}

	@Override
	public void initView() {
		super.initView();
		rv_setting_menu = (RecyclerView) findViewById(R.id.rv_setting_menu);
		rv_setting_menu.setLayoutManager(new LinearLayoutManager(mActivity));
		// Inflated here but attached to the adapter only in initData.
		footView = View.inflate(mActivity, R.layout.setting_menu_foot_view, null);
		tv_quit = (TextView) footView.findViewById(R.id.tv_quit);
		tv_quit.setOnClickListener(this);
		// Any failure is printed and ignored, leaving totalCacheSize empty.
		try {
			totalCacheSize = AtyUtils.getTotalCacheSize(mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		menuList = new ArrayList<>();
		// The second argument is the id that onItemClick switches on. Rows with a null class are
		// action rows handled by id. The extra string, such as the version name or cache size, is
		// the value shown on the row.
		menuList.add(new UserMenuList(2, 1, "登录密码", ResetLoginPwdActivity.class));
		menuList.add(new UserMenuList(2, 2, "支付密码", ResetPwdActivity.class));
		menuList.add(new UserMenuList(2, 3, "更绑手机", ResetPhoneNumActivity.class));
		menuList.add(new UserMenuList(2, 4, "关于我们", AboutUsActivity.class, true));
		menuList.add(new UserMenuList(2, 5, "意见反馈", FeedbackActivity.class));
		menuList.add(new UserMenuList(2, 6, "常见问题", ProblemListActivity.class));
		menuList.add(new UserMenuList(2, 7, "版本更新", null, "V" + AtyUtils.getVersionName(mActivity), true));
		menuList.add(new UserMenuList(2, 8, "清除缓存", null, totalCacheSize));
		menuAdapter = new UserMenuListAdapter(menuList);
		menuAdapter.setOnItemClickListener(this);
		rv_setting_menu.setAdapter(menuAdapter);
		menuAdapter.addFooterView(footView);
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Rows with a class open that activity. The phone row, id 3, also passes type 2 and
		// finishes this screen, so it is removed from the back stack.
		UserMenuList item = menuList.get(position);
		if (item.clazz != null) {
			if (item.id == 3) {
				startActivity(new Intent(mActivity, item.clazz).putExtra("type", 2));
				finish();
			} else {
				startActivity(new Intent(mActivity, item.clazz));
			}
		} else {
			switch (item.id) {
			case 1: // 修改登录密码
				break;
			case 7: // 版本更新
				// Asynchronous; the result arrives in setVersion.
				mPresenter.getVersion();
				break;
			case 8: // 清除缓存
				clearAppCache();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_quit:
			new DefaultHintDialog(mActivity).showHintDialog2("是否确定要退出登录？", new ConfirmHintDialogListener() {
				@Override
				public void clickConfirmButton() {
					showLoading("正在退出...");
					// Runs on the UI thread after 2000 ms; the loading indicator is dismissed just
					// before exitApp.
					tv_quit.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismissLoading();
							exitApp();
						}
					}, 2000);
				}
			});
			break;
		}
	}

	protected void clearAppCache() {
		// Any exception from sizing or clearing is printed and swallowed, so the user sees no
		// message.
		try {
			// This local shadows the field, so the value computed in initView is not changed here.
			String totalCacheSize = AtyUtils.getTotalCacheSize(mActivity);
			// An empty cache is recognised by comparing against the literal 0.0Byte; in that case
			// only a toast is shown and nothing is cleared.
			if (TextUtils.equals(totalCacheSize, "0.0Byte")) {
				AtyUtils.showShort(mActivity, "已清除全部缓存!", true);
			} else {
				AtyUtils.clearAllCache(mActivity);
				totalCacheSize = AtyUtils.getTotalCacheSize(mActivity);
				// The row update and success toast happen only when the recomputed size is 0.0Byte
				// after clearing; otherwise nothing visible changes.
				if (TextUtils.equals(totalCacheSize, "0.0Byte")) {
					for (UserMenuList item : menuList) {
						if (item.id == 8) {
							// Id 8 is the cache row; its displayed value is replaced with a
							// freshly computed size.
							item.version = AtyUtils.getTotalCacheSize(mActivity);
						}
					}
					// Passing the same list back makes the adapter redraw the rows with the new
					// value.
					menuAdapter.setNewData(menuList);
					// The success toast is centred and shows an image view as its content.
					Toast toast = Toast.makeText(mActivity, "清除成功啦！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					ImageView imageView = new ImageView(mActivity);
					imageView.setImageResource(R.drawable.delete_cache);
					toast.setView(imageView);
					toast.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***************************** MVPPlugin P层 相关方法 *****************************/

	@Override
	public VersionPresenter initPresenter() {
		return new VersionPresenter();
	}

	@Override
	public void onAttachView() {
		// Registers this activity as the presenter's view, so version results can be delivered to
		// setVersion.
		mPresenter.onAttach(this);
	}
	
	@Override
	public void setVersion(final AppVersion info) {
		// 服务器版本更高时提示更新，否则提示已是最新版本
		if (info.shifuAndroidversion > AtyUtils.getVersionCode(mActivity)) {
			// For example, a server version of 12 against an installed version code of 11 shows
			// the update dialog. Equal or lower values show only the up-to-date toast.
			new DefaultHintDialog(mActivity).showHintDialog2(info.shifuAndroidtitle, info.shifuAndroidcontents,
					new ConfirmHintDialogListener() {
						@Override
						public void clickConfirmButton() {
							// The download address is a fixed host joined with the file path
							// returned by the server.
							AtyUtils.openBrowser(mActivity, "https://admin.example" + info.shifuAndroidfilepath);
						}
					});
		} else {
			AtyUtils.showShort(mActivity, "已是最新版本", false);
		}
	}

	/**
	 * Required by IVersionView; this screen shows no user info, so the body is empty.
	 */
	@Override
	public void setUserInfo(UserInfo userInfo) {
	}
}
