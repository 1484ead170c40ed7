/*
 * Shows HTML text fetched from the server in a WebView built in code. The integer "type" extra
 * selects both the title and the presenter call made in initData: 1 loads problem details for the
 * "id" extra, 2 the withdrawal agreement and 3 the settlement rules. The presenter returns the
 * content through setWebContents, which loads it into the WebView.
 */
package cn.melvirio.xihihidispatch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.bean.WebContents;
import cn.melvirio.xihihidispatch.presenter.WebContentsPresenter;
import cn.melvirio.xihihidispatch.view.WebContentsView;

public class WebViewActivity extends BaseActivity<WebContentsPresenter> implements WebContentsView {

    private WebView webView;

    private int type;
    private String id;

    @Override
    public void initIntent(Intent intent) {
        // Defaults to 0 when absent, which sets no title and makes no request in initData, so the
        // page stays blank.
        type = intent.getIntExtra("type", 0);
        // Read for every type but used only by the type 1 request.
        id = intent.getStringExtra("id");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black);
        switch (type) {
            case 1:
                builder.setTitle("问题详情");
                break;
            case 2:
                builder.setTitle("提现协议");
                break;
            case 3:
                builder.setTitle("结算细则");
                break;
        }
        return builder.create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // The WebView is created with the activity context and becomes the whole content area,
        // with no layout file.
        webView = new WebView(mActivity);
        setContent(webView);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public WebContentsPresenter initPresenter() {
        return new WebContentsPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        switch (type) {
            case 1:
                mPresenter.getProblemDetails(id);
                break;
            case 2:
                mPresenter.getCashAgree();
                break;
            case 3:
                mPresenter.getDeductDeal();
                break;
        }
    }

    @Override
    public void setWebContents(WebContents result) {
        // A null result leaves whatever the WebView already shows.
        if (result == null) return;
        if (type == 0) {
            String html = "<div><font color='#000000' size='5'>" + result.Title + "</font></div><p></p>" +
                    "<div><span><font color='#aaaaaa' size='2'>" + result.AddTime + "</font></span></div><p></p>";
            html += result.Contents;
        }
        // Prefixes the server HTML with a style that limits images to the page width and scales
        // their height to match, and wraps it in a block with 8px side margins. An empty base URL
        // is passed, with the content declared as UTF-8 HTML.
        webView.loadDataWithBaseURL("", "<style> img { max-width:100% ; height:auto;} </style><div style=\"margin:0 8px;\">" + result.Contents, "text/html", "UTF-8", null);
    }
}
