/*
 * Screen titled "通知消息" with a back image. initContent adds nothing, and initData places a new
 * MsgListFragment into R.id.fl_fragment.
 */
package cn.melvirio.xihihidispatch.ui.second.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.ui.second.fragment.MsgListFragment;

public class MsgListActivity extends BaseActivity {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("通知消息")
				.setBackImage(R.drawable.back_black)
				.create();
	}
	
    @Override
    public void initContent(Bundle savedInstanceState) {
    }

	@Override
	public void initData() {
		// replace removes any fragment already in the container, so repeated calls still leave a
		// single list.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, new MsgListFragment()).commit();
	}
}
