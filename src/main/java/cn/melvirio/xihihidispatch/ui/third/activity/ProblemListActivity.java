/*
 * Screen titled "常见问题" with a back image. initContent adds nothing, and initData fills
 * R.id.fl_fragment with a new ProblemListFragment.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.ui.third.fragment.ProblemListFragment;

public class ProblemListActivity extends BaseActivity {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("常见问题")
				.setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initData() {
		// Because replace is used, calling this again swaps in a fresh fragment instead of
		// stacking a second one.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, new ProblemListFragment()).commit();
	}

}
