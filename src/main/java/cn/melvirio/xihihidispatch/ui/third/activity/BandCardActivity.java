/*
 * Hosts the bank card list. It reads an integer "type" from the intent and passes it to a
 * BandCardFragment placed in R.id.fl_fragment.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.ui.third.fragment.BandCardFragment;

public class BandCardActivity extends BaseActivity {
    private int type;

    @Override
    public void initIntent(final Intent intent) {
        // Without a "type" extra, the fragment receives -1.
        type = intent.getIntExtra("type", -1);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("我的银行卡")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(final Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        // replace() removes whatever fragment the container already held before adding the new
        // one.
        mFragmentManager.beginTransaction().replace(R.id.fl_fragment, new BandCardFragment(type)).commit();
    }
}
