package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;

import com.hyphenate.easeui.widget.EaseTitleBar;

/**
 * Stand-in for the Hyphenate (Easemob) chat kit's base fragment: once the view exists, initView
 * then setUpView run, the hooks the kit's fragments and the app's subclasses fill in.
 */
public abstract class EaseBaseFragment extends Fragment {

    protected EaseTitleBar titleBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected abstract void initView();

    protected abstract void setUpView();

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
