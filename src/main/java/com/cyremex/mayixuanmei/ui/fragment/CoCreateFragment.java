/*
 * Loads one web page into a WebView, appending the stored user id and token to coCreateUrl as
 * query parameters, and shows a progress bar until the page finishes loading.
 */
package com.cyremex.mayixuanmei.ui.fragment;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;

public class CoCreateFragment extends Fragment {
    private View view;
    private ProgressBar processBar;
    private WebView webContent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cocreate, container, false);
        initView();
        initPage();

        return view;
    }

    private void initView() {
        webContent=view.findViewById(R.id.webView);
        processBar=view.findViewById(R.id.share_probar) ;
    }

    private void initPage() {
        // Shown before loading starts; onPageFinished is the only place that hides it.
        processBar.setVisibility(View.VISIBLE);
        // JavaScript, DOM storage, app cache and zoom are turned on, and wide viewport with
        // overview mode fits the page to the screen width.
        WebSettings settings = webContent.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        webContent.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                processBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request instead of proceeding, so the page is
                // not loaded over that connection.
                handler.cancel();
            }
        });

        String url= Config.coCreateUrl;
        // Both values are read through PreUtils with the text "null" as the second argument and
        // appended unencoded, giving for example coCreateUrl + "?userid=42&token=abc".
        url+="?userid="+ PreUtils.getString("u_id","null",App.getContext())+
                "&token="+PreUtils.getString("X-Token","null",App.getContext());
        webContent.loadUrl(url);
    }

}
