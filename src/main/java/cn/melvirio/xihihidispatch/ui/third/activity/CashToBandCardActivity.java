/*
 * Runs a withdrawal of the passed-in balance to a chosen bank card. On load it asks the server
 * whether today is a cash-out day and tints the confirm button to match. A card arrives through a
 * bus event. A confirm tap checks the cash-out day, card, balance, amount and agreement in that
 * order. With a stored pay password it opens the password dialog, whose callback submits the
 * amount, the encoded password and the card id, then closes the screen with RESULT_OK on success;
 * without one it offers the set-password screen and re-runs the confirm checks when that screen
 * returns OK.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.bean.BandCardBean;
import cn.melvirio.xihihidispatch.bean.UserInfo;
import cn.melvirio.xihihidispatch.dialog.InputPayPwdDialog;
import cn.melvirio.xihihidispatch.event.BandCardListEvent;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.ui.WebViewActivity;

import com.alibaba.fastjson.JSON;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * Withdrawal screen: checks the cash-out day, card, amount, agreement and pay password, then
 * submits the amount in money to the server.
 */
public class CashToBandCardActivity extends BaseActivity implements View.OnClickListener, OnCallbackListener {

	private LinearLayout ll_select_band_card;
	private TextView et_balance;
	private TextView tv_agree, tv_agree_content;
	private TextView tv_confirm, tv_bank_name;

	/**
	 * Available amount from the "balance" extra; the screen finishes when it is missing or empty,
	 * and it is parsed as a double at confirm time, so it must be numeric text.
	 */
	private String balance;
	/** The amount to send: the typed amount, or the whole balance when the field is empty. */
	private String money;

	private InputPayPwdDialog pwdDialog;

	/**
	 * Agreement toggle, false at start; a true value means the agreement is unticked and blocks
	 * confirmation.
	 */
	private boolean flag;
	/**
	 * Set only from the server's cash-day reply; it stays false until that reply arrives, so a
	 * confirm tap before then, or after a failed request, shows the not-a-cash-day toast.
	 */
	private boolean IsCanCash;
	/**
	 * Chosen card, set only by setCardResult; it stays null until a type 3 event arrives, and
	 * confirmCash reads its id.
	 */
	private BandCardBean cardBean;

	@Override
	public void initIntent(Intent intent) {
		balance = intent.getStringExtra("balance");
		if (TextUtils.isEmpty(balance)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle("提现")
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_cash_to_band_card);
	}

	@Override
	public void initView() {
		super.initView();
		ll_select_band_card = (LinearLayout) findViewById(R.id.ll_select_band_card);
		et_balance = (TextView) findViewById(R.id.et_balance);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		tv_agree_content = (TextView) findViewById(R.id.tv_agree_content);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);

		ll_select_band_card.setOnClickListener(this);
		tv_agree.setOnClickListener(this);
		tv_agree_content.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);

		// The dialog hands the entered password back through this activity's onCallback.
		pwdDialog = new InputPayPwdDialog(mActivity, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_band_card:
			// Opens the card list with type 1; cardBean itself is assigned only in setCardResult.
			startActivity(new Intent(mActivity, BandCardActivity.class)
					.putExtra("type", 1));
			break;
		case R.id.tv_agree_content:
			startActivity(new Intent(mActivity, WebViewActivity.class)
					.putExtra("type", 2));
			break;
		case R.id.tv_agree:
			// Each tap flips flag and swaps the icon: false shows the selected drawable, true the
			// normal one.
			flag = !flag;
			tv_agree.setCompoundDrawablesWithIntrinsicBounds(flag ? R.drawable.select_nomal
					: R.drawable.select_selected, 0, 0, 0);
			break;
		case R.id.tv_confirm:
			// The checks stop at the first failure in a fixed order: cash day, card, positive
			// balance, typed amount, agreement; the pay-password flag is read up front but used
			// only at the end.
			if (!IsCanCash) {
				AtyUtils.showShort(mActivity, "未到提现日，请稍后再来！", true);
				return;
			}
			boolean hasPayPwd = (boolean) SpUtils.getData(mActivity,
					"user_pay_pwd", false);
			if (cardBean == null) {
				AtyUtils.showShort(mActivity, "请选择银行", false);
				return;
			}
			// balance is the passed-in available amount.
			if (Double.valueOf(balance) <= 0) {
				AtyUtils.showShort(mActivity, "您暂无余额", false);
				return;
			}

			// An empty field withdraws the whole balance; typed text must be a number no larger
			// than the balance.
			money = balance;
			if (!AtyUtils.isTextEmpty(et_balance)) {
				money = AtyUtils.getText(et_balance);
				// The pattern accepts digits with an optional point and fraction, or a bare
				// leading point: "12", "12.", "12.50" and ".5" pass, while "1.2.3", "-3" or "abc"
				// fail before any parse.
				if (!money.matches("\\d+\\.?\\d*|\\.\\d+")) {
					AtyUtils.showShort(mActivity, "请输入正确的提现金额", false);
					return;
				}
				if (Double.valueOf(money) <= 0) {
					AtyUtils.showShort(mActivity, "提现金额不能小于0", false);
					return;
				}
				// With a balance of "100.00", typing "150" stops here, typing "80" leaves money at
				// "80", and an empty field leaves money at "100.00".
				if (Double.valueOf(money) > Double.valueOf(balance)) {
					AtyUtils.showShort(mActivity, "提现金额不能大于可提现金额", false);
					return;
				}
			}
			if (flag) {
				AtyUtils.showShort(mActivity, "请阅读并同意提现协议", false);
				return;
			}
			if (hasPayPwd) {
				pwdDialog.showInputPayPwdDialog();
			} else {
				// With no stored pay password, the dialog sends the user to SetPayPwdActivity with
				// request code 2, which onActivityResult watches for.
				new DefaultHintDialog(mActivity).showHintDialog2("取消", "去设置",
						"提示", "您还未设置支付密码！", new DefaultHintDialogListener() {

							@Override
							public void clickConfirmButton() {
								startActivityForResult(new Intent(
										mActivity,
										SetPayPwdActivity.class),
										2);
							}

							@Override
							public void clickCancelButton() {
							}
						});
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void initData() {
		// The hint shows the balance formatted by get2Point, then the cash-day request starts.
		et_balance.setHint("可提现金额"
				+ AtyUtils.get2Point(balance) + "元");
		getIsCanCash();
	}

	/** 获取是否在提现日 **/
	private void getIsCanCash() {
		Map<String, String> map = API.getParams();
		// Only the first returned record is used; an empty or failed reply leaves IsCanCash false.
		ZmVolley.request(new ZmStringRequest(API.getXhhSysConfig, map,
				new VolleyDatasListener<UserInfo>(this, "获取服务时间", UserInfo.class) {
					@Override
					public void onDatasResponse(List<UserInfo> datas) {
						if (datas != null && datas.size() > 0) {
							setData(datas.get(0));
						}
					}
				}, new VolleyErrorListener(this, "获取服务时间")), REQUEST_TAG);
	}

	private void setData(UserInfo info) {
		IsCanCash = info.shifuTxWeek;
		// The confirm button's background must be a GradientDrawable for this cast; its fill
		// switches between the theme colour and light grey to follow the cash-day flag.
		GradientDrawable gradientDrawable = (GradientDrawable) tv_confirm
				.getBackground();
		gradientDrawable.setColor(ContextCompat.getColor(mActivity,
				info.shifuTxWeek ? R.color.colorTheme : R.color.colorTextLighterGray));
	}

	@Subscribe
	public void setCardResult(BandCardListEvent call) {
		// Only events of type 3 carry a card; their JSON is parsed into cardBean and the card name
		// is shown.
		if (call.type == 3) {
			cardBean = JSON.parseObject(call.json, BandCardBean.class);
			tv_bank_name.setText(cardBean.name);
		}
	}

	@Override
	public void onCallback(int type, Object... args) {
		pwdDialog.dismissDialog();
		String payPwd = (String) args[0];
		confirmCash(payPwd);
	}

	/** 确定提现 **/
	private void confirmCash(String payPwd) {
		showLoading("提现中请稍后...");
		// Sends the money fixed by the last confirm tap, the password encoded by AESUtils.encode
		// and the card id; the dialog only opens after every confirm check passes, so money and
		// cardBean are set by now.
		Map<String, String> map = API.getParams("userId", API.getUserId());
		map.put("money", money);
		map.put("zfPw", AESUtils.encode(payPwd));
		map.put("bankId", cardBean.id);
		ZmVolley.request(
				new ZmStringRequest(API.doCashSubmit, map,
						new VolleySuccessListener(this, "立即提现",
								3) {
							@Override
							public void onSuccessResponse(String result) {
								// On success the loading view is hidden and RESULT_OK is handed to
								// the caller before the screen closes.
								dismissLoading();
								setResult(RESULT_OK);
								finish();
							}
						}, new VolleyErrorListener(this, "立即提现", "提现失败，请稍后重试！")),
				REQUEST_TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from setting a pay password, this re-runs every confirm check; the password dialog
		// opens only if the stored flag now reads true.
		if(requestCode == 2 && resultCode == RESULT_OK){
			onClick(tv_confirm);
		}
	}
}
