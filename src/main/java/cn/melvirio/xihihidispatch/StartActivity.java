/*
 * Splash screen that requests storage and location permissions, then fades in an image for three
 * seconds and routes to the main or login screen. The fade starts whether the permissions are
 * granted or denied. When the fade ends, the stored is_login flag picks the next activity, and the
 * splash is finished either way. Push SDK resume and pause calls follow this activity's lifecycle.
 */
package cn.melvirio.xihihidispatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.app.MyApplication;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.ui.LoginActivity;
import cn.jpush.android.api.JPushInterface;

import com.anthonycr.grant.PermissionsResultAction;

public class StartActivity extends BaseActivity implements Animation.AnimationListener {

	private ImageView iv_start;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_start);
	}

	@Override
	public void initView() {
		super.initView();
		iv_start = (ImageView) findViewById(R.id.iv_start);
	}

	@Override
	public void initData() {
		// 动态权限获取
		requestPermissions(new String[]{
				"android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.ACCESS_FINE_LOCATION"
				}, new PermissionsResultAction() {
			@Override
			public void onGranted() {
				startAnim();
			}

			@Override
			public void onDenied(String permission) {
				// A denial only shows a short toast; startup continues without the permission.
				AtyUtils.showShort(mActivity, "您未同意位置权限！", true);
				startAnim();
			}
		});
	}

	protected void startAnim() {
		// Fades opacity from 0.1 to 1.0 over 3000 ms.
		AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
		anim.setDuration(3000);
		iv_start.startAnimation(anim);
		anim.setAnimationListener(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// is_login defaults to false when it is missing, which sends the user to LoginActivity;
		// only the main-screen path applies the custom alpha transition.
		boolean isLogin = (boolean) SpUtils.getData(MyApplication.appContext, "is_login", false);
		if (isLogin) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.start_alpha, R.anim.end_alpha);
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		iv_start.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	public boolean enableSliding() {
		return false;
	}
}
