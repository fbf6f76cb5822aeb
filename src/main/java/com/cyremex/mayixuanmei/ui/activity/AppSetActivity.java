/*
 * Settings screen that shows the installed version name, keeps the auto-update preference in step
 * with a switch, and checks the server for a newer release on demand. The update button fetches
 * Config.updateURIServer. Its success callback forwards the response text to mHandler, whose
 * handleMessage parses it, copies the version fields into Config's static fields, and then uses
 * Utils.isUpdate to choose between an update dialog and an up-to-date message. onCreate runs
 * initToolbar, initView and initEvent in that order.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职责：设置界面
 */

public class AppSetActivity extends ToolBarActivity{

    private TextView versionDesc;
    private Button mButton;
    private Handler mHandler;
    private Switch mSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolbar();
        initView();
        initEvent();
    }

    private void initEvent() {
        mButton.setOnClickListener(view -> {
            RequestManager.requestObject(Config.updateURIServer, new CallBack<Object>() {

                @Override
                public void onSuccess(Object content) {
                    Message message = mHandler.obtainMessage();
                    message.what = Config.UPDATE;
                    // The response is turned into text here and parsed back into JSON on the
                    // handler side.
                    message.obj = content.toString();
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(String errormessage) {
                }
            }, "get", "");
        });

        // The listener is attached only after initView has set the switch from the stored value,
        // so that startup setChecked call does not fire it and rewrite the preference.
        mSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked){
                mSwitch.setText("自动更新开启");
                PreUtils.putBoolean("is_auto_update", true, this);
            }else {
                mSwitch.setText("自动更新关闭");
                PreUtils.putBoolean("is_auto_update", false, this);
            }

        });


        // The no-argument Handler is built on the main thread during onCreate, so handleMessage
        // runs on the main thread and can show dialogs and snackbars.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Config.UPDATE) {
                    String json = msg.obj.toString();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A response that is not valid JSON leaves jsonObject null, and the check ends
                    // without any message.
                    if (jsonObject == null) {
                        return;
                    }
                    Log.i("info", "handleMessage: " + jsonObject.toString());
                    // getString throws on any missing key. Fields assigned before the failing key
                    // keep their new values, the rest keep their old ones, and neither the dialog
                    // nor the message is shown.
                    try {
                        // 从服务器获取的version_code
                        Config.mVersion_code = jsonObject.getString("version");
                        Config.mVersion_name = jsonObject.getString("version_name");
                        Config.mVersion_desc = jsonObject.getString("desc");
                        Config.mVersion_path = jsonObject.getString("downloadurl");

                        Log.i("info", "handleMessage: "+Config.mVersion_name );
                        // 判断是否需要更新
                        if (Utils.isUpdate()){
                            Utils.showUpdateDialog(AppSetActivity.this);
                        }else {
                            Utils.showSnackbar(AppSetActivity.this, "当前为最新版本！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

    }

    private void initView() {
        versionDesc = findViewById(R.id.current_version);
        mButton = findViewById(R.id.btn_update);
        mSwitch = findViewById(R.id.switch_auto);
        // The switch defaults to off when the preference has never been saved.
        if (PreUtils.getBoolean("is_auto_update", false, this)){
            mSwitch.setChecked(true);
            mSwitch.setText("自动更新开启");
        }else {
            mSwitch.setChecked(false);
            mSwitch.setText("自动更新关闭");
        }

        /*
          获取本地软件的版本号
         */
        try {
            // Looks up this app's own package info by its fixed package name; if the lookup fails,
            // the version label keeps its layout text.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.cyremex.mayixuanmei", 0);
            versionDesc.setText("V" + packageInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        Utils.changeStatusBarColor(this);
    }

    private void initToolbar() {
        mTextView.setText("软件设置");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's back arrow closes the screen, like the system back button.
        mToolbar.setNavigationOnClickListener(view -> finish());
    }
}
