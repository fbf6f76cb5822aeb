/*
 * Shows a web page from the "url" and "title" Intent extras. Setup order matters: views are bound
 * first, then initData reads the extras and loads the page, then initToolBar shows the title
 * initData stored. Both the toolbar arrow and the hardware back key step back through the WebView
 * history while there is any. Only the arrow destroys the WebView when it closes the screen.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.utils.Utils;

public class WebViewGupiaoActivity extends ToolBarActivity{

    private ProgressBar share_bar;
    private WebView share_content;
    /**
     * Set from the "title" extra in initData and read by initToolBar.
     */
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_viewgupiao);

        initView();
        initData();
        // Called after initData so mTitle is already populated.
        initToolBar();
    }

    private void initToolBar() {
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        mTextView.setText(mTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow mirrors onKeyDown: go back one page if possible, otherwise close the
                // screen.
                if (share_content.canGoBack()) {
                    share_content.goBack();
                    share_content.clearFormData();
                } else {
                    // finish() does not tear down the view immediately, so clearFormData and
                    // destroy still act on a live WebView.
                    finish();
                    share_content.clearFormData();
                    share_content.destroy();
                }
            }
        });
        Utils.changeStatusBarColor(this);
    }

    private void initData() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        init(url);
    }

    private void initView() {
        share_bar = findViewById(R.id.share_probar);
        share_content = findViewById(R.id.webView);
    }

    /**
     * The bar is shown here and hidden by onPageFinished; nothing shows it again, so later in-page
     * navigation has no progress indicator.
     */
    private void init(String url) {
        //  显示加载进度
        share_bar.setVisibility(View.VISIBLE);
        // Scripts, automatic window opening and DOM storage are on; zoom controls and wide
        // viewport are off.
        share_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //  是否可用JavaScript
        share_content.getSettings().setJavaScriptEnabled(true);
        //  不支持缩放
        share_content.getSettings().setSupportZoom(false);

        //  不显示缩放工具
        share_content.getSettings().setBuiltInZoomControls(false);
        share_content.getSettings().setUseWideViewPort(false);
        //  自适应屏幕
        share_content.getSettings().setLoadWithOverviewMode(true);
        share_content.getSettings().setAppCacheEnabled(true);
        share_content.getSettings().setDomStorageEnabled(true);

        share_content.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                share_bar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load rather than continuing.
                handler.cancel();
            }
        });

        share_content.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while history exists; otherwise the default handling finishes the
        // activity, without the destroy call the toolbar path makes.
        if (keyCode == KeyEvent.KEYCODE_BACK && share_content.canGoBack()) {
            share_content.goBack();
            share_content.clearFormData();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
