/*
 * Shows a web page in a WebView under a toolbar and lets a logged-in user share an invitation link
 * to a WeChat chat. onCreate binds the views, reads the title and url extras, starts loading that
 * url and then styles the toolbar. onResume then loads the invitation page, built from stored
 * preferences. The back key steps back through WebView history before leaving, while the toolbar
 * arrow closes the screen at once. The share button either routes to login or builds and sends a
 * WeChat web page message.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.utils.BitResolveUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WebViewInviActivity extends ToolBarActivity {
    private ProgressBar share_bar;
    private WebView share_content;
    private LinearLayout share_wx;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_viewinvi);
        // Views must be bound first, since init (called from initData) uses the progress bar and
        // WebView; mTitle must be read before initToolBar shows it.
        initView();
        initData();
        initEvent();
        initToolBar();
    }

    private void initToolBar() {
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        mTextView.setText(mTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The arrow closes the screen whatever the WebView history, unlike the back key, and
        // releases the WebView.
        mToolbar.setNavigationOnClickListener(v -> {
            finish();
            share_content.clearFormData();
            share_content.destroy();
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
        share_wx = findViewById(R.id.share_wx);
    }

    public void initEvent() {
        share_wx.setOnClickListener(v -> {
            // Login state comes from a stored flag that defaults to false, so a user with no saved
            // flag is sent to LoginActivity instead of sharing.
            boolean is_login = PreUtils.getBoolean("is_login", false, this);
            if (!is_login) {
                Intent intent = new Intent(WebViewInviActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                if (!App.wxapi.isWXAppInstalled()) {
                    Utils.showSnackbar(this, "您还未安装微信客户端");
                    return;
                }
                WXWebpageObject webpage = new WXWebpageObject();
                // The invite link carries the stored user id; with none saved, the link ends in an
                // empty "userid=".
                webpage.webpageUrl = Config.myInviShare + "?userid=" + PreUtils.getString("u_id", "", this);
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "【蚂蚁选美】-邀请码";
                msg.description = "您的朋友 " + PreUtils.getString("u_name", "", this)
                        + " 发来了一个给力推荐：边购物   边赚钱  颠覆性的分享电商平台，尝鲜上市!";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon_login);
                msg.thumbData = BitResolveUtil.bmpToByteArray(thumb, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is the type followed by the current milliseconds, e.g.
                // "webpage" at 12345 ms gives "webpage12345".
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // WXSceneSession sends the message to a single WeChat chat rather than to the
                // timeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                App.wxapi.sendReq(req);
            }
        });
    }


    /**
     * A null type yields the bare millisecond string.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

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

        // The client hides the progress bar once a page finishes and cancels any load that meets
        // an SSL certificate error, so such pages are not shown.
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
        // Back steps through WebView history and consumes the event; only when no history is left
        // does default handling close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && share_content.canGoBack()) {
            share_content.goBack();// 返回前一个页面
            share_content.clearFormData();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onCreate and on every return to the screen, so the invitation page, with
        // the stored user id and token in its query, replaces the intent's url loaded in init.
        share_content.loadUrl(Config.myInvitation + "?userid=" + PreUtils.getString("u_id", "", this) + "&token=" + PreUtils.getString("X-Token", "", this));
    }
}
