/*
 * Shows one page in a WebView. On create it lays out activity_agreement and loads
 * UrlManager.URL_AGREEMENT, and the back button finishes the activity.
 */
package com.app.zhongguying.ui.activity.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.zhongguying.R;
import com.app.zhongguying.base.BaseActivity;
import com.app.zhongguying.utils.UrlManager;

/**
 * 注册协议界面
 */
public class AgreementActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewAndBgFullScreen(this, R.layout.activity_agreement);
        initView();
    }

    private void initView() {
        // Links inside the agreement open in this WebView, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Loaded once in onCreate. JavaScript stays at the WebView default, which is off, since no
        // settings are changed here.
        mWebView.loadUrl(UrlManager.URL_AGREEMENT);
    }

    @OnClick(R.id.back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
