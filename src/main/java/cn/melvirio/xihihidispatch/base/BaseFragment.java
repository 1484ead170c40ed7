/*
 * Empty base fragment binding AfFragment to a presenter type, adding nothing.
 */
package cn.melvirio.xihihidispatch.base;

import cn.melvirio.aframework.fragment.AfFragment;
import cn.melvirio.aframework.presenter.BasePresenter;

public abstract class BaseFragment<P extends BasePresenter> extends AfFragment<P> {

}
