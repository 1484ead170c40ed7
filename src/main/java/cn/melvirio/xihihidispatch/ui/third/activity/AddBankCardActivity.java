/*
 * Lets the user add a bank card. Tapping the bank row fetches the bank list once and shows it in a
 * wheel picker, and the picker's callback records the chosen index. Confirm then checks the inputs
 * and submits the card. The index in position links the picked name to the entry in cardBeans
 * whose id is sent, so the selection and cardBeans must come from the same fetch. On success an
 * event is posted on the bus and the screen closes.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.StringWheelDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.bean.BandCardBean;
import cn.melvirio.xihihidispatch.event.BandCardListEvent;
import cn.melvirio.xihihidispatch.net.API;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener, OnCallbackListener {
    private LinearLayout ll_select_bank;
    private TextView tv_bank_name;
    private EditText et_name;
    private EditText et_card_num;
    private TextView tv_confirm;
    private StringWheelDialog bankListDialog;
    /**
     * cardBeans holds the fetched banks and banks holds only their names, in the same order. A
     * picker index therefore maps straight back to a cardBeans entry.
     */
    private List<BandCardBean> cardBeans;
    private List<String> banks;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("添加银行卡")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(final Bundle savedInstanceState) {
        setContent(R.layout.activity_add_bank_card);
    }

    @Override
    public void initView() {
        super.initView();
        ll_select_bank = (LinearLayout) findViewById(R.id.ll_select_bank);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        et_name = (EditText) findViewById(R.id.et_name);
        et_card_num = (EditText) findViewById(R.id.et_card_num);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        ll_select_bank.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    private void getBankList() {
        banks = new ArrayList<>();
        ZmStringRequest bankListRequest = new ZmStringRequest(API.listXhhSysBank, API.getParams(), new VolleyDatasListener<BandCardBean>(this, "获取选择银行列表", BandCardBean.class) {
            @Override
            public void onDatasResponse(final List<BandCardBean> bean) {
                // A null or empty reply creates no dialog. bankListDialog stays null, so the next
                // tap on the bank row fetches again.
                if (bean != null && bean.size() > 0) {
                    cardBeans = bean;
                    banks.clear();
                    for (BandCardBean cardBean : bean) {
                        banks.add(cardBean.bankName);
                    }
                    // Passing this activity as the callback listener sends the wheel's selection
                    // to onCallback.
                    bankListDialog = new StringWheelDialog(mActivity, AddBankCardActivity.this, 1);
                    bankListDialog.showStringWheelDialog("请选择开户行", banks);
                }
            }
        }, new VolleyErrorListener(this, "获取选择银行列表"));
        ZmVolley.request(bankListRequest, REQUEST_TAG);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ll_select_bank:
                // The first tap loads the list and shows the dialog from the response. Later taps
                // reuse the same dialog and its already loaded names.
                if (bankListDialog == null) {
                    getBankList();
                } else {
                    bankListDialog.showDialog();
                }
                break;
            case R.id.tv_confirm:
                addBankCard();
                break;
        }
    }

    /**
     * Index into cardBeans of the last bank chosen in the picker. It is 0 until onCallback runs.
     */
    private int position;

    @Override
    public void onCallback(int tag, Object... params) {
        // The first callback parameter is the selected index in banks, and because banks mirrors
        // cardBeans, the same index gives the bank entity. For example, choosing the third name
        // gives 2 and shows cardBeans.get(2).bankName.
        position = (Integer) params[0];
        tv_bank_name.setText(cardBeans.get(position).bankName);
    }

    private void addBankCard() {
        // The checks run in screen order and stop at the first empty field with a short toast.
        if (AtyUtils.isTextEmpty(tv_bank_name)) {
            AtyUtils.showShort(mActivity, "请选择开户行", false);
            return;
        }
        if (AtyUtils.isTextEmpty(et_name)) {
            AtyUtils.showShort(mActivity, "请输入真实姓名", false);
            return;
        }
        if (AtyUtils.isTextEmpty(et_card_num)) {
            AtyUtils.showShort(mActivity, "请输入银行卡号", false);
            return;
        }
        Map<String, String> map = API.getParams("userId", API.getUserId());
        // The server receives the bank's id, not its name, taken from the entry the picker
        // selected.
        map.put("bankId", cardBeans.get(position).id);
        map.put("name", AtyUtils.getText(et_name));
        map.put("bankNo", AtyUtils.getText(et_card_num));
        ZmStringRequest addBandRequest = new ZmStringRequest(API.addBack, map, new VolleySuccessListener(this, "添加银行卡", 3) {
            @Override
            public void onSuccessResponse(final String msg) {
                // BandCardListEvent(1) is posted before finish(), so subscribers learn of the new
                // card before this screen closes.
                BusProvider.getInstance().post(new BandCardListEvent(1));
                finish();
            }
        }, new VolleyErrorListener(this, "添加银行卡", "添加失败，请稍后重试！"));
        ZmVolley.request(addBandRequest, REQUEST_TAG);
    }

}
