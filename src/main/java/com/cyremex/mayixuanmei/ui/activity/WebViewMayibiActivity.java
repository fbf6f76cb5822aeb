/*
 * Shows the page from the intent's url extra in a WebView, under a toolbar titled by the title
 * extra. onCreate binds the views, reads the extras and starts the load, then styles the toolbar,
 * which needs the title already read. Both the toolbar arrow and the back key walk back through
 * WebView history and leave only once none remains. When the arrow closes the screen, it also
 * destroys the WebView.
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

public class WebViewMayibiActivity extends ToolBarActivity {
    private ProgressBar share_bar;
    private WebView share_content;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_viereaddetail);
        initView();
        initData();
        initToolBar();
    }

    private void initToolBar() {
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        mTextView.setText(mTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The arrow mirrors the back key: it goes back a page while history exists, and on the
        // last page it finishes the activity and releases the WebView.
        mToolbar.setNavigationOnClickListener(v -> {
            if (share_content.canGoBack()) {
                share_content.goBack();// 返回前一个页面
                share_content.clearFormData();
            } else {
                finish();
                share_content.clearFormData();
                share_content.destroy();
            }
        });
        Utils.changeStatusBarColor(this);
    }

    private void initData() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        init(intent.getStringExtra("url"));
    }

    private void initView() {
        share_bar = findViewById(R.id.share_probar);
        share_content = findViewById(R.id.webView);
    }


    /**
     * JavaScript and DOM storage are on and zoom is off; the progress bar stays visible until
     * onPageFinished hides it.
     */
    private void init(String url) {
        share_bar.setVisibility(View.VISIBLE);
        share_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        share_content.getSettings().setJavaScriptEnabled(true);
        share_content.getSettings().setSupportZoom(false);
        share_content.getSettings().setBuiltInZoomControls(false);
        share_content.getSettings().setUseWideViewPort(false);
        share_content.getSettings().setLoadWithOverviewMode(true);
        share_content.getSettings().setAppCacheEnabled(true);
        share_content.getSettings().setDomStorageEnabled(true);

        // A page that raises an SSL certificate error is cancelled rather than shown, and the bar
        // hides when loading finishes.
        share_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                share_bar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        share_content.loadUrl(url);
    }

    //返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the WebView can go back; otherwise the default handling closes
        // the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && share_content.canGoBack()) {
            share_content.goBack();// 返回前一个页面
            share_content.clearFormData();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
