/*
 * Shows a web page in a WebView, with the header title and the address taken from the intent's
 * "title" and "url" extras. onCreate configures the settings and attaches two inner clients before
 * loading the page. One client drives the progress bar; the other decides, for each link, whether
 * it stays in the WebView or goes to another app. The back button simply finishes the activity.
 */
package com.dalteren.aole.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

public class ShowWebActivity extends Activity {
    private WebView webView;
    private LinearLayout backButton;
    private ProgressBar progressBar;
    private TextView titleView;
    private Bundle extras;
    private String url="";
    private String title="";

    /**
     * Without extras, title and url keep their empty defaults, so the header stays blank and an
     * empty address is loaded.
     */
    private void loadExtras() {
        extras = getIntent().getExtras();
        if (null != extras) {
            title = extras.getString("title");
            url = extras.getString("url");

            Log.e("toUrl:--",url + "");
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
        progressBar= (ProgressBar) findViewById(R.id.pb);
        titleView.setText(title);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // A wide viewport with overview mode fits the page width to the screen; pinch zoom stays
        // on while the on-screen zoom buttons are hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // Pages are fetched from the network instead of the cache on every load.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        // 支持JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 设置编码
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebPageClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        // 加载互动地址
        webView.loadUrl(url);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Updates the bar on each change, hides it once progress reaches 100 and shows it again when a
     * new page starts below 100.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //设置进度
            progressBar.setProgress(newProgress);
            //设置进度条为消失
            if(newProgress == 100){
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 自定义webviewClient
     */
    private class WebPageClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // 如果是电话，链接，邮箱等默认打开对应应用
            if (!url.startsWith("http")) {
                // Any address not starting with "http", such as tel: or mailto:, is handed to
                // another app through a browsable ACTION_VIEW intent; https addresses also start
                // with "http" and stay in the WebView.
                try {
                    Uri mUri = Uri.parse(url);
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                    mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With no explicit component, the system resolves which app opens the address,
                    // and that app starts in a new task.
                    mIntent.setComponent(null);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                } catch (Exception e) {
                    // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    e.printStackTrace();
                }

            } else {
                // 正常加载
                webView.loadUrl(url);
            }

            // Returning true tells the WebView the link has been handled here, which is why the
            // http branch calls loadUrl itself.
            return true;
        }

    }


}
