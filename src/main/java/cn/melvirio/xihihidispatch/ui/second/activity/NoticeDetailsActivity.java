package cn.melvirio.xihihidispatch.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.app.MyApplication;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.bean.NoticeList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class NoticeDetailsActivity extends BaseActivity {

    public WebView mWebView;
    public TextView tv_title, tv_author, tv_add_time;

    public String id;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_notice_details);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        mWebView = (WebView) findViewById(R.id.mWebView);
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        ZmStringRequest request = new ZmStringRequest(null, params, new VolleyDatasListener<NoticeList>(this, "公告详情", NoticeList.class) {

            @Override
            public void onDatasResponse(List<NoticeList> datas) {
                if (datas != null && datas.size() > 0) {
                    NoticeDetailsActivity.this.setData(datas.get(0));
                }
            }
        }, new VolleyErrorListener(this, "公告详情"));
        ZmVolley.request(request, REQUEST_TAG);
    }

    public void setData(NoticeList notice) {
        if (notice == null) {
            return;
        }
        tv_title.setText(notice.Title);
        tv_add_time.setText(formatData(notice.AddTime));
        mWebView.loadDataWithBaseURL("http://admin.courier.example", MyApplication.addData + notice.Contents, "text/html", "UTF-8", null);
    }

    public String formatData(String data) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(data);
            format = new SimpleDateFormat("yyyy-MM-dd");
            return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
