package cn.melvirio.xihihidispatch.ui.second.activity;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.bean.MsgList;

import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class MsgDetailsActivity extends NoticeDetailsActivity {

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("消息详情")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initData() {
        ZmStringRequest request = new ZmStringRequest(null, null, new VolleyDatasListener<MsgList>(this, "消息详情", MsgList.class) {

            @Override
            public void onDatasResponse(List<MsgList> datas) {
                if (datas != null && datas.size() > 0) {
                    MsgDetailsActivity.this.setData(datas.get(0));
                }
            }
        }, new VolleyErrorListener(this, "消息详情"));
        ZmVolley.request(request, REQUEST_TAG);
    }

    private void setData(MsgList msg) {
        if (msg == null) {
            return;
        }
        tv_title.setText(msg.name);
        tv_add_time.setText(formatData(msg.date));
    }
}
