/*
 * Binds order rows and carries out the order actions on them. convert fills the common order
 * details through bindOrderInfo. It then uses bookOrderStatus, bookArriveStatus and the start and
 * end image fields to decide which action buttons are visible. One click listener sends grab,
 * arrive or begin requests through orderRequest, or opens the refuse dialog, the map chooser or
 * the photo upload screen. All rows share a single refuse dialog, which is discarded whenever the
 * whole data set changes.
 */
package cn.melvirio.xihihidispatch.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.bean.OrderList;
import cn.melvirio.xihihidispatch.dialog.ChooseMapDialog;
import cn.melvirio.xihihidispatch.dialog.RefuseOrderDialog;
import cn.melvirio.xihihidispatch.event.OrderListEvent;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.ui.first.activity.PhotoUploadActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 订单列表。bookOrderStatus 决定可做的操作：
 * -1 新订单：拒单、抢单；
 * 2 待服务：导航，未到达时可拒单（放弃接单）和“已到达”，到达后先拍照上传服务前照片（type 1），再“开始服务”；
 * 3 服务中：拍照上传服务后照片（type 2）；
 * 其他：只显示状态。
 * 每个操作成功后发 OrderListEvent(1) 刷新列表。
 */
public class OrderListAdapter extends BaseQuickAdapter<OrderList, BaseViewHolder> {

    /**
     * These constants match the values carried in bookOrderStatus; within this class STATUS_FINISH
     * only picks a label.
     */
    public static final int STATUS_NEW = -1;
    public static final int STATUS_WAIT_SERVICE = 2;
    public static final int STATUS_IN_SERVICE = 3;
    public static final int STATUS_FINISH = 4;

    /**
     * One instance serves every row; it is created lazily and set back to null by the data
     * observer.
     */
    private RefuseOrderDialog refuseDialog;

    /**
     * layoutResId 为 0 时用 item_order_list
     */
    public OrderListAdapter(int layoutResId, @Nullable List<OrderList> data) {
        super(layoutResId == 0 ? R.layout.item_order_list : layoutResId, data);
        // 列表重新加载（每个操作成功后发 OrderListEvent）时丢掉拒单弹窗，下次重新获取剩余拒单次数
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // onChanged fires on notifyDataSetChanged, not on item-range notifications, so
                // only a full reload discards the dialog.
                refuseDialog = null;
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderList item) {
        bindOrderInfo(helper, item);
        helper.setText(R.id.tv_order_status, getStatusLabel(item));

        // Example: status 2 with bookArriveStatus 1 and no serviceStartImgs shows navigation and
        // upload (type "1"); once start images exist, begin replaces upload. Status 3 shows upload
        // (type "2") until serviceEndImgs is set, and then no buttons at all.
        int status = item.bookOrderStatus;
        boolean arrived = item.bookArriveStatus == 1;
        boolean grab = status == STATUS_NEW;
        boolean navigation = status == STATUS_WAIT_SERVICE;
        boolean arrive = status == STATUS_WAIT_SERVICE && !arrived;
        boolean uploadStart = status == STATUS_WAIT_SERVICE && arrived && TextUtils.isEmpty(item.serviceStartImgs);
        boolean begin = status == STATUS_WAIT_SERVICE && arrived && !TextUtils.isEmpty(item.serviceStartImgs);
        boolean uploadEnd = status == STATUS_IN_SERVICE && TextUtils.isEmpty(item.serviceEndImgs);

        helper.setGone(R.id.tv_refuse, grab || arrive);
        helper.setGone(R.id.tv_grab, grab);
        helper.setGone(R.id.tv_navigation, navigation);
        helper.setGone(R.id.tv_arrive, arrive);
        helper.setGone(R.id.tv_upload, uploadStart || uploadEnd);
        helper.setGone(R.id.tv_begin, begin);
        // The action row appears for every state that has a button: arrive, uploadStart and begin
        // each imply navigation, so these three terms cover them.
        helper.setGone(R.id.ll_order_action, grab || navigation || uploadEnd);

        // Built during binding so its data is requested before any tap; every row that can refuse
        // shares this one instance.
        if ((grab || arrive) && refuseDialog == null) {
            // 拒单弹窗创建时就去取拒单原因和剩余次数，提前创建
            initRefuseDialog();
        }
        // Only the upload button reads this, and it is visible just for uploadStart or uploadEnd,
        // so the value picks which of the two photo steps the upload screen handles.
        final String uploadType = uploadEnd ? "2" : "1";

        // A new listener on each bind captures this row's item, so recycled views act on the order
        // they currently show.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_refuse:
                        // Covers a tap that comes after a data change nulled the dialog but before
                        // any row has bound again.
                        if (refuseDialog == null) {
                            initRefuseDialog();
                        }
                        refuseDialog.showRefuseDialog(item.id);
                        break;
                    case R.id.tv_grab:
                        orderRequest(API.grabOrder, "抢单", "正在抢单...", item.id, null);
                        break;
                    case R.id.tv_navigation:
                        new ChooseMapDialog(mContext).showChooseMapDialog(item.bookLatitude, item.bookLongitude,
                                getAddress(item));
                        break;
                    case R.id.tv_arrive:
                        orderRequest(API.arrive, "到达服务地点", "正在提交...", item.id, null);
                        break;
                    case R.id.tv_upload:
                        mContext.startActivity(new Intent(mContext, PhotoUploadActivity.class)
                                .putExtra("id", item.id)
                                .putExtra("type", uploadType));
                        break;
                    case R.id.tv_begin:
                        orderRequest(API.beginWork, "开始服务", "正在提交...", item.id, null);
                        break;
                }
            }
        };
        helper.getView(R.id.tv_refuse).setOnClickListener(listener);
        helper.getView(R.id.tv_grab).setOnClickListener(listener);
        helper.getView(R.id.tv_navigation).setOnClickListener(listener);
        helper.getView(R.id.tv_arrive).setOnClickListener(listener);
        helper.getView(R.id.tv_upload).setOnClickListener(listener);
        helper.getView(R.id.tv_begin).setOnClickListener(listener);
    }

    private void initRefuseDialog() {
        refuseDialog = new RefuseOrderDialog(mContext);
        refuseDialog.setOnCallbackListener(new OnCallbackListener() {
            @Override
            public void onCallback(int type, Object... args) {
                refuseDialog.dismissDialog();
                // args: 拒单原因, 订单id
                orderRequest(API.refuseOrder, "拒单", "正在提交...", (String) args[1], (String) args[0]);
            }
        });
    }

    /**
     * 订单操作请求：userId、orderId，拒单时带 reason；成功后刷新订单列表
     */
    private void orderRequest(String url, String name, String loading, String orderId, final String reason) {
        // The adapter's context must implement IBaseView; the loading indicator, the request tag
        // and both listeners all go through it.
        final IBaseView mView = (IBaseView) mContext;
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("orderId", orderId);
        // Only the refuse path passes a reason; the other actions send just userId and orderId.
        if (reason != null) {
            params.put("reason", reason);
        }
        mView.showLoading(loading);
        ZmStringRequest request = new ZmStringRequest(url, params, new VolleySuccessListener(mView, name, 3) {
            @Override
            public void onSuccessResponse(String result) {
                mView.dismissLoading();
                // On success the adapter hides the loading indicator itself and leaves reloading
                // the list to whoever handles the posted event.
                BusProvider.getInstance().post(new OrderListEvent(1));
            }
        }, new VolleyErrorListener(mView, name));
        ZmVolley.request(request, mView.getRequestTag());
    }

    private static String getStatusLabel(OrderList item) {
        // A server-supplied label wins. Otherwise status 2 reads as arrived or waiting depending
        // on bookArriveStatus, and an unknown status gives an empty label.
        if (!TextUtils.isEmpty(item.bookOrderStatusLabel)) {
            return item.bookOrderStatusLabel;
        }
        switch (item.bookOrderStatus) {
            case STATUS_NEW:
                return "新订单";
            case STATUS_WAIT_SERVICE:
                return item.bookArriveStatus == 1 ? "已到达" : "待服务";
            case STATUS_IN_SERVICE:
                return "服务中";
            case STATUS_FINISH:
                return "已完成";
            default:
                return "";
        }
    }

    private static String getAddress(OrderList item) {
        // bookAddr is preferred over address, and bookAddrInfo is appended with no separator. A
        // null base is treated as "", so the word null never appears, and the result is "" when
        // every part is empty.
        String address = TextUtils.isEmpty(item.bookAddr) ? item.address : item.bookAddr;
        if (!TextUtils.isEmpty(item.bookAddrInfo)) {
            address = (address == null ? "" : address) + item.bookAddrInfo;
        }
        return address == null ? "" : address;
    }

    /**
     * 订单行的基本信息：订单号、服务、价格、时间、车辆、地址、距离
     */
    static void bindOrderInfo(BaseViewHolder helper, OrderList item) {
        helper.setText(R.id.tv_order_no, "订单号：" + (item.orderNo == null ? "" : item.orderNo));
        helper.setText(R.id.tv_service_name, TextUtils.isEmpty(item.appointServiceName)
                ? (item.fuwuname == null ? "" : item.fuwuname) : item.appointServiceName);
        // Uses bookIncome when it is positive, else appointServicePrice: income 0 and price 25
        // prints "¥25.00".
        helper.setText(R.id.tv_order_price, "¥" + String.format("%.2f", item.bookIncome > 0 ? item.bookIncome : item.appointServicePrice));
        String time = TextUtils.isEmpty(item.bookTime) ? item.bookDate : item.bookTime;
        helper.setText(R.id.tv_order_time, "预约时间：" + (time == null ? "" : time));
        StringBuilder car = new StringBuilder();
        appendText(car, item.memberCarBrandName);
        appendText(car, item.memberCarTypeName);
        appendText(car, item.memberCarColor);
        // appendText joins the car parts with spaces and skips empty ones; the plate falls back
        // from memberCarCard to chepaihao.
        appendText(car, TextUtils.isEmpty(item.memberCarCard) ? item.chepaihao : item.memberCarCard);
        helper.setText(R.id.tv_order_car, "车辆信息：" + car);
        helper.setText(R.id.tv_order_address, "服务地址：" + getAddress(item));
        // A non-positive distance shows nothing, under 1000 shows metres, and otherwise kilometres
        // to one decimal: 800 gives "800m" and 1500 gives "1.5km".
        helper.setText(R.id.tv_order_distance, item.distance <= 0 ? ""
                : item.distance >= 1000 ? String.format("%.1fkm", item.distance / 1000.0) : item.distance + "m");
    }

    private static void appendText(StringBuilder builder, String text) {
        if (!TextUtils.isEmpty(text)) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(text);
        }
    }
}
