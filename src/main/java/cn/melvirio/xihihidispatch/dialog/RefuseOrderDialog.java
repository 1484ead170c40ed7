/*
 * Dialog for refusing an order. The constructor asks API.getResonalList, with type 0 and the
 * current user id, for the remaining refusal count and the reason list. showRefuseDialog opens
 * only when that count has arrived and is above zero. Otherwise it shows a toast, and while the
 * count is still -1 it requests the data again. Tapping a reason marks it as the only selected
 * item and keeps its name. Confirm then passes code 1, that reason and the order id to the
 * callback listener.
 */
package cn.melvirio.xihihidispatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.adapter.ReasonAdapter;
import cn.melvirio.xihihidispatch.bean.RefuseReason;
import cn.melvirio.xihihidispatch.bean.RefuseReasonList;
import cn.melvirio.xihihidispatch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class RefuseOrderDialog extends BaseDialog {

    //拒单次数，-1 表示尚未取到
    private int count = -1;
    //拒单原因
    private String reason;
    //拒单说明
    private TextView tv_intro;
    private RecyclerView rv_reason;
    //取消和确认
    private TextView tv_cancel, tv_confirm;
    private String orderId;

    public RefuseOrderDialog(Context context) {
        super(context);

        // Fetching here gives the reply time to arrive before the first showRefuseDialog call.
        // Until it arrives, count stays -1.
        getRefuseData();
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_refuse_order, null);
        tv_intro = (TextView) view.findViewById(R.id.tv_intro);
        rv_reason = (RecyclerView) view.findViewById(R.id.rv_reason);
        rv_reason.setLayoutManager(new LinearLayoutManager(context));
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        return initCenterToastDialog(view, context);
    }

    private void getRefuseData(){
        // The context must implement IBaseView or this cast throws ClassCastException. It is
        // handed to both listeners and supplies the request tag.
        IBaseView mView = (IBaseView) context;
        String url = API.getResonalList;
        Map<String, String> params = API.getParams("userId",API.getUserId());
        params.put("type","0");
        ZmStringRequest request = new ZmStringRequest(url, params, new VolleyDatasListener<RefuseReasonList>(mView, "拒单原因",
                RefuseReasonList.class) {
            @Override
            public void onDatasResponse(List<RefuseReasonList> datas) {
                // Only the first element is read. A null or empty list leaves count at -1, so
                // showRefuseDialog keeps declining to open and keeps requesting again.
                if (datas != null && datas.size() > 0) {
                    count = datas.get(0).judancishu;
                    setData(datas.get(0).content);
                }
            }
        }, new VolleyErrorListener(mView, "拒单原因"));
        ZmVolley.request(request, mView.getRequestTag());
    }

    /**
     * A new adapter is built for each reply and replaces any earlier one on the RecyclerView.
     */
    private void setData(List<RefuseReason> datas){
        ReasonAdapter adapter = new ReasonAdapter(R.layout.item_refuse_order,datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing every flag first keeps at most one reason selected. For example,
                // tapping position 2 after position 0 leaves only item 2 marked.
                for (RefuseReason item : datas) {
                    item.isSelect = false;
                }
                datas.get(position).isSelect = true;
                reason = datas.get(position).name;
                // Passing the same list back to setNewData makes the adapter redraw the changed
                // selection marks.
                adapter.setNewData(datas);
            }
        });
        rv_reason.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismissDialog();
                break;
            case R.id.tv_confirm:
                // Confirm never dismisses the dialog here. With no reason picked it only shows a
                // toast.
                if (TextUtils.isEmpty(reason)) {
                    AtyUtils.showShort(context, "请选择拒单原因", false);
                } else if (onCallbackListener != null) {
                    onCallbackListener.onCallback(1, reason,orderId);
                }
            default:
                break;
        }
    }

    public void showRefuseDialog() {
        // For example, count 3 sets the text "您本月剩余拒单 3 次" and opens the dialog. A count of 0 only
        // shows a toast.
        if (count < 0) {
            AtyUtils.showShort(context, "正在获取拒单次数，请稍后再试", false);
            getRefuseData();
        } else if (count == 0) {
            AtyUtils.showShort(context, "您本月拒单次数已用完！", false);
        } else {
            tv_intro.setText("您本月剩余拒单 " + count + " 次");
            showDialog();
        }
    }

    /**
     * Stores the order id that the confirm callback will report, then runs the same count checks.
     */
    public void showRefuseDialog(String orderId) {
        this.orderId=orderId;
        showRefuseDialog();
    }
}
