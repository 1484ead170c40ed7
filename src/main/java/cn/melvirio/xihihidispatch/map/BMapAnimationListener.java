package cn.melvirio.xihihidispatch.map;

import android.view.animation.Animation;

/*
 * AnimationListener，默认空实现 onAnimationStart 与 onAnimationRepeat
 */
public abstract class BMapAnimationListener implements Animation.AnimationListener {

	/**
	 * 该接口用于设置当动画开始时你希望发生什么。
	 */
	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * 该接口用于设置当动画重复启动时你希望发生什么。
	 * 
	 * 方法： onAnimationRepeat() 参数：动画下需要的参数 返回类型：无返回值 此方法通知动画的重复
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
