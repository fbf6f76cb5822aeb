/*
 * Builds the account screen: a header filled from stored preferences, entry rows that open order,
 * address, trade, collection and web pages, and a logout flow. onCreateView finds every view
 * first, then fills the header, attaches click handling, picks which of two tabs to show and
 * registers a broadcast receiver that refreshes the header. The tab choice comes from a stored
 * flag or, failing that, a POST to Config.userTagInfo. Tab 0 is a WebView whose URL carries the
 * stored user id and token, and tab 1 is a plain layout shown whenever tab 0 is hidden.
 */
package com.cyremex.mayixuanmei.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.ui.activity.AddressAddActivity;
import com.cyremex.mayixuanmei.ui.activity.MainActivity;
import com.cyremex.mayixuanmei.ui.activity.NameAlterActivity;
import com.cyremex.mayixuanmei.ui.activity.PassAlterActivity;
import com.cyremex.mayixuanmei.ui.activity.PersonCollectActivity;
import com.cyremex.mayixuanmei.ui.activity.PersonOrderActivity;
import com.cyremex.mayixuanmei.ui.activity.PersonTradeActivity;
import com.cyremex.mayixuanmei.ui.activity.WebViewInviActivity;
import com.cyremex.mayixuanmei.ui.activity.WebViewMayibiActivity;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人
 */
public class PersonFragment extends Fragment implements View.OnClickListener {
    private  View view;
    private  ImageView roundImageView;// 圆角头像
    private TextView tv_name,person_tv_rolename;
    /**
     * Copies of the stored name, avatar and id, overwritten on each normalInitUserData call so
     * they match preferences after every refresh broadcast.
     */
    private String u_name,u_image,u_id;
    private ImageView meizi;
    private LinearLayout linearLayout_order,linearLayout_address,person_Linea_trade,linearLayout_invitation,person_Linea_mayibi;
    private LinearLayout order_daizhifu,order_daifahuo,order_daishouhuo,order_tuikuan;
    private Button person_logout;
    /**
     * Stays null until the first initBroadCast, which is what keeps a recreated view from
     * registering a second receiver.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private TextView current_version;
    /**
     * Runs on the main thread for each "PERSONFRAGMENT_UPDATEUI" broadcast and re-reads
     * preferences into the header views, so other screens can refresh the header without holding a
     * reference to this fragment.
     */
    public class BroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            normalInitUserData();
        }
    }

    /**
     * initView has to run before every later step, because normalInitUserData, initEvent and
     * iniData all dereference the view fields it assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 1,加载布局
        view = inflater.inflate(R.layout.fragment_personnew, container, false);
        // 2,初始化控件 事件
        initView();
        // 3，初始用户信息
        normalInitUserData();
        //4，注册更新信息的点击事件
        initEvent();
        iniData();
        // 5，注册广播 (once: onDestroy unregisters the one receiver)
        if (mBroadcastReceiver == null) initBroadCast();
        return view;
    }

    /**
     * 注册广播
     */
    private void initBroadCast() {
        // Matches only the "PERSONFRAGMENT_UPDATEUI" action, and the receiver is registered on the
        // host activity rather than on the fragment.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PERSONFRAGMENT_UPDATEUI");
        mBroadcastReceiver = new BroadCast();
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Unregisters on destroy rather than on view destruction, matching the once-only registration
     * in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            try {
                // Any exception from unregistering is swallowed, so onDestroy finishes even if the
                // receiver was already removed.
                getActivity().unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads role, name, avatar and id from preferences with "" as the default, so a signed-out
     * state gives an empty name and an empty image path handed to the loader.
     */
    private void normalInitUserData(){
        String u_roleName = PreUtils.getString("u_roleName","",getContext());
        // An empty or missing role falls back to the fixed label; for example a stored role of ""
        // shows "会员", while any non-empty value is shown as stored.
        if(u_roleName != null && !"".equals(u_roleName)){
            person_tv_rolename.setText(u_roleName);
        }else{
            person_tv_rolename.setText("会员");
        }
        u_name = PreUtils.getString("u_name","",getContext());
        u_image = PreUtils.getString("u_image","",getContext());
        u_id = PreUtils.getString("u_id", "", getContext());
        GlideImageLoader.loadHeadImage(getContext(), u_image, roundImageView);
        tv_name.setText(u_name);
    }

    /**
     * Tab setup runs before the version text, so if the version lookup throws, the tabs are
     * already decided.
     */
    private void iniData() {
        initRole();
        try {
            // This reads versionName of the package "com.cyremex.mayixuanmei". If that package is
            // not found, the footer text is left as the layout set it.
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo("com.cyremex.mayixuanmei", 0);
            // The label is the fixed prefix followed directly by versionName, e.g. versionName
            // "1.2.0" ends the text with "V1.2.0".
            current_version.setText("Copyright © 2017-2019 蚂蚁选美 V"+packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Chooses between the two tab layouts: a stored "u_caifuflag" of exactly "1" shows tab 0
     * without any request, and any other value, empty included, falls through to the phone-number
     * check and the server lookup.
     */
    private void initRole() {
        final String flag = PreUtils.getString("u_caifuflag", "", getContext());
        if(flag == null || "".equals(flag) || !flag.equals("1")){
            JSONObject jsonObject = new JSONObject();
            try {
                String userTel = PreUtils.getString("u_tel", "", getContext());
                // With no stored phone number there is nothing to send, so tab 0 is hidden without
                // a network call.
                if(userTel == null || "".equals(userTel)){
                    hideTab0();
                }else{
                    jsonObject.put("userTel", PreUtils.getString("u_tel", "", getContext()));
                    // Posts {"userTel": phone} to Config.userTagInfo; the callbacks then switch
                    // tabs, so they touch views after the request returns.
                    RequestManager.requestObject(Config.userTagInfo, new CallBack(){
                        @Override
                        public void onSuccess(Object obj) {
                            // Only a response equal to the string "1" enables tab 0; null, any
                            // other value, a failed request and a JSONException while building the
                            // body all end in hideTab0.
                            if(obj!=null && obj.equals("1")){
                                // The tag is saved before initTab0, through
                                // CommonUtil.saveCaifuTag.
                                CommonUtil.saveCaifuTag(getContext());
                                initTab0();
                            }else{
                                hideTab0();
                            }
                        }
                        @Override
                        public void onFailure(String msg) {
                            hideTab0();
                        }
                    } , "post", jsonObject.toString());
                }
            } catch (JSONException e) {
                hideTab0();
            }
        }else{
            initTab0();
        }
    }

    /**
     * Hides both tab headers as well as the WebView, leaving tab_1_content as the only visible
     * content so the user sees no tab switcher at all.
     */
    private void hideTab0(){
        tab_0.setVisibility(View.GONE);
        tab_1.setVisibility(View.GONE);
        tab_0_content.setVisibility(View.GONE);
        tab_1_content.setVisibility(View.VISIBLE);
    }

    /**
     * Shows tab 0 selected by default: base_color_6 marks the active tab label and base_color_2
     * the inactive one, and the WebView is loaded straight away.
     */
    private void initTab0(){
        tab_0.setVisibility(View.VISIBLE);
        tab_0_text.setTextColor(ContextCompat.getColor(getContext(),R.color.base_color_6));
        tab_1_text.setTextColor(ContextCompat.getColor(getContext(),R.color.base_color_2));
        initWebView();
        tab_0_content.setVisibility(View.VISIBLE);
        tab_1_content.setVisibility(View.GONE);
        // Selecting tab 0 calls initWebView again, so every switch back reloads the page rather
        // than reusing the previous one.
        tab_0.setOnClickListener((View v) -> {
            tab_0_text.setTextColor(ContextCompat.getColor(getContext(),R.color.base_color_6));
            tab_1_text.setTextColor(ContextCompat.getColor(getContext(),R.color.base_color_2));
            initWebView();
            tab_0_content.setVisibility(View.VISIBLE);
            tab_1_content.setVisibility(View.GONE);
        });
        tab_1.setVisibility(View.VISIBLE);
        // Selecting tab 1 only swaps visibility and colours; the WebView keeps whatever it last
        // loaded.
        tab_1.setOnClickListener((View v) -> {
            tab_0_text.setTextColor(ContextCompat.getColor(getContext(),R.color.base_color_2));
            tab_1_text.setTextColor(ContextCompat.getColor(getContext(),R.color.base_color_6));
            tab_0_content.setVisibility(View.GONE);
            tab_1_content.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Applies the WebView settings and client each time before loading, then loads the page for
     * the stored user.
     */
    private void initWebView() {
        // JavaScript must be on for the loaded page's scripts to run, and DOM storage below lets
        // those pages keep local data.
        tab_0_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        tab_0_content.getSettings().setJavaScriptEnabled(true);
        tab_0_content.getSettings().setSupportZoom(false);
        tab_0_content.getSettings().setBuiltInZoomControls(false);
        tab_0_content.getSettings().setUseWideViewPort(false);
        tab_0_content.getSettings().setLoadWithOverviewMode(true);
        //是否使用缓存
        tab_0_content.getSettings().setAppCacheEnabled(true);
        //开启 DOM storage API 功能
        tab_0_content.getSettings().setDomStorageEnabled(true);
        tab_0_content.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // handler.cancel() stops the load on any certificate error, leaving the WebView
                // without the page.
                handler.cancel();  //证书无效时不继续加载
            }
        });

        String userId = PreUtils.getString("u_id", "", getContext());
        String token = PreUtils.getString("X-Token", "", getContext());
        // The user id is appended straight onto Config.personCaifu with no separator and the token
        // follows as "&token="; with id "42" and token "abc" the suffix is "42&token=abc".
        tab_0_content.loadUrl(Config.personCaifu+userId+"&token="+token);
    }

    //事件初始化
    private void initEvent() {
        // Each row forwards to this fragment's onClick, which tells them apart by view id.
        roundImageView.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        linearLayout_order.setOnClickListener(this);

        order_daizhifu.setOnClickListener(this);
        order_daifahuo.setOnClickListener(this);
        order_daishouhuo.setOnClickListener(this);
        order_tuikuan.setOnClickListener(this);

        linearLayout_address.setOnClickListener(this);
        person_Linea_trade.setOnClickListener(this);
        linearLayout_invitation.setOnClickListener(this);
        person_Linea_mayibi.setOnClickListener(this);
        // The collection row has no field and is looked up here only to attach the listener.
        view.findViewById(R.id.person_Linea_collect).setOnClickListener(this);
        person_logout.setOnClickListener(this);
        meizi.setOnClickListener(this);
    }

    //初始化控件
    private void initView() {
        roundImageView = view.findViewById(R.id.person_round_ImageView);
        tv_name = view.findViewById(R.id.person_tv_uame);
        person_tv_rolename = view.findViewById(R.id.person_tv_rolename);
          linearLayout_order = view.findViewById(R.id.person_Linea_order);

        order_daizhifu = view.findViewById(R.id.order_daizhifu);
        order_daifahuo = view.findViewById(R.id.order_daifahuo);
        order_daishouhuo = view.findViewById(R.id.order_daishouhuo);
        order_tuikuan = view.findViewById(R.id.order_tuikuan);

          linearLayout_address = view.findViewById(R.id.person_Linea_address);
         person_Linea_trade = view.findViewById(R.id.person_Linea_trade);
         linearLayout_invitation = view.findViewById(R.id.person_Linea_invitation);
          person_Linea_mayibi = view.findViewById(R.id.person_Linea_mayibi);
          person_logout=view.findViewById(R.id.person_logout);
          current_version=view.findViewById(R.id.current_version);

        // The tab views must be found here as well, because initRole may call hideTab0 or initTab0
        // synchronously from iniData.
        tab_0 = view.findViewById(R.id.tab_0);
        tab_1 = view.findViewById(R.id.tab_1);
        tab_0_text = view.findViewById(R.id.tab_0_text);
        tab_1_text = view.findViewById(R.id.tab_1_text);
        tab_0_content = view.findViewById(R.id.tab_0_content);
        tab_1_content = view.findViewById(R.id.tab_1_content);

        meizi=view.findViewById(R.id.meizi);
    }

    /**
     * Assigned in initView and used by hideTab0, initTab0 and initWebView; tab_0_content is the
     * WebView, and tab_1_content is the layout shown whenever the WebView is hidden.
     */
    private LinearLayout tab_0,tab_1;
    private TextView tab_0_text,tab_1_text;
    private WebView tab_0_content;
    private LinearLayout tab_1_content;

    //点击事件
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.person_round_ImageView:
                // Tapping the avatar opens the user settings dialog, not an image picker.
                showChoosePicDialog();

                break;
            case R.id.meizi:
                // When logged in, the stored name and avatar go to MQIntentBuilder as client info;
                // otherwise the builder is used with no client info.
                boolean isLogin = PreUtils.getBoolean("is_login", false, getContext());
                if(isLogin){
                    // 用户信息
                    HashMap<String, String> clientInfo = new HashMap<>();
                    clientInfo.put("name", PreUtils.getString("u_name", "", getContext()));
                    clientInfo.put("avatar", PreUtils.getString("u_image", "", getContext()));

                    startActivity(new MQIntentBuilder(getContext()).setClientInfo(clientInfo).build());
                }else{
                    startActivity(new MQIntentBuilder(getContext()).build());
                }
                break;
            case  R.id.person_tv_uame:
                intent=new Intent(getContext(), NameAlterActivity.class);
                startActivity(intent);
                break;
            //跳转待支付
            case R.id.order_daizhifu:
                // The "index" extra selects the starting page in PersonOrderActivity: 0 for the
                // full list row, 1 to 4 for the order_daizhifu, order_daifahuo, order_daishouhuo
                // and order_tuikuan rows.
                startActivity(new Intent(getContext(), PersonOrderActivity.class).putExtra("index",1));
                break;
            case R.id.order_daifahuo:
                startActivity(new Intent(getContext(), PersonOrderActivity.class).putExtra("index",2));
                break;
            case R.id.order_daishouhuo:
                startActivity(new Intent(getContext(), PersonOrderActivity.class).putExtra("index",3));
                break;
            case R.id.order_tuikuan:
                startActivity(new Intent(getContext(), PersonOrderActivity.class).putExtra("index",4));
                break;
            case R.id.person_Linea_order:
                startActivity(new Intent(getContext(), PersonOrderActivity.class).putExtra("index",0));
                break;
            case R.id.person_Linea_trade:
                startActivity(new Intent(getContext(), PersonTradeActivity.class));
                break;
            case R.id.person_Linea_address:
                startActivity(new Intent(getContext(), AddressAddActivity.class));
                break;
            case R.id.person_Linea_collect:
                startActivity(new Intent(getContext(), PersonCollectActivity.class));
                break;
            //邀请
            case R.id.person_Linea_invitation:
                intent = new Intent(getContext(), WebViewInviActivity.class);
                intent.putExtra("title","我的邀请码");
                // Builds the URL as Config.myInvitation + "?userid=" + id + "&token=" + token,
                // e.g. id "42" and token "abc" add "?userid=42&token=abc"; empty preferences give
                // empty values.
                intent.putExtra("url", Config.myInvitation+"?userid="+PreUtils.getString("u_id", "", getContext())+"&token="+PreUtils.getString("X-Token", "", getContext()));
                startActivity(intent);
                break;
            //蚂蚁币
            case R.id.person_Linea_mayibi:
                intent = new Intent(getContext(), WebViewMayibiActivity.class);
                intent.putExtra("title","我的蚂蚁币");
                // Same query shape as the invitation page, built on Config.myMayibi and passed
                // with its own title.
                intent.putExtra("url",Config.myMayibi+"?userid="+PreUtils.getString("u_id", "", getContext())+"&token="+PreUtils.getString("X-Token", "", getContext()));
                startActivity(intent);
                break;
            case R.id.person_logout:
                showDialog();
                break;
            default:
                break;
        }
    }
    /************  用户登出 *********/
    private void showDialog() {
        // The dialog cannot be cancelled by back or an outside tap, so only the two buttons close
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("确定退出帐号吗?");
        // Sends the stored token and user id as a POST to Config.userLogoutURL; local login data
        // is cleared only after the server reports success.
        builder.setPositiveButton("退出", (DialogInterface dialog, int which) -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token",PreUtils.getString("X-Token","",getContext()));
                jsonObject.put("userid",PreUtils.getString("u_id","",getContext()));
                RequestManager.requestObject(Config.userLogoutURL, new CallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        // CommonUtil.removeLogin is called before MainActivity is started, so the
                        // new screen opens after the local clear.
                        CommonUtil.removeLogin(getContext());
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        getContext().startActivity(intent);
                    }
                    @Override
                    public void onFailure(String msg) {
                        // On a failed request the snackbar is the only result, and nothing stored
                        // is changed.
                        Utils.showSnackbar(getActivity(),"用户登出失败!");
                    }
                }, "post", jsonObject.toString());
            } catch (JSONException e) {
                // A JSONException while building the body gets the same message as a failed
                // request, and no request is sent.
                Utils.showSnackbar(getActivity(),"用户登出失败!");
            }
        });
        builder.setNegativeButton("取消", (DialogInterface dialog, int which) -> {
            dialog.dismiss();
        });
        builder.setCancelable(false);
        builder.show();
    }
    /**
     * 显示用户设置对话框
     */
    protected void showChoosePicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("用户设置");
        String[] items = {"账号密码修改", "退出当前账号"};
        builder.setNegativeButton("取消", null);
        // Item 0 opens the password change screen and item 1 reuses the logout confirmation; the
        // "取消" button has no listener and just closes the dialog.
        builder.setItems(items, (DialogInterface dialog, int which) -> {
            switch (which) {
                case 0:
                    startActivity(new Intent(getContext(), PassAlterActivity.class));
                    break;
                case 1:
                    showDialog();
                    break;
                default:
                    break;
            }
        });
        builder.create().show();
    }

}
