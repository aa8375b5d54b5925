package com.dalteren.aole.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalteren.aole.R;
import com.dalteren.aole.util.StatusBarUtil;

/**
 * 爱奥币商城 (网页)
 */
public class AoleBiShopWebActivity extends Activity {
    private WebView webView;
    private LinearLayout backButton;
    private ProgressBar progressBar;
    private TextView titleView;
    private Bundle extras;
    private String url = "";
    private String title = "";

    private void loadExtras() {
        extras = getIntent().getExtras();
        if (null != extras) {
            title = extras.getString("title");
            url = extras.getString("url");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showweb);
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);

        loadExtras();

        webView = (WebView) findViewById(R.id.webview);
        backButton = (LinearLayout) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.txt_head_title);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        titleView.setText(title);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
