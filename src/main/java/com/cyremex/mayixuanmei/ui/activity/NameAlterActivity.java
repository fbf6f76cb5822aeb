/*
 * Lets the user change their user name. The field starts with the stored u_name, and the button
 * posts id, the new name and roleID to Config.userNameUpdate. On success the name is saved to
 * preferences, a PERSONFRAGMENT_UPDATEUI broadcast makes MainActivity rebuild its tabs, and the
 * screen closes. On failure a snackbar asks the user to retry and the screen stays open.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NameAlterActivity extends ToolBarActivity implements View.OnClickListener{
    private EditText ed_username;
    private Button btn;
    /**
     * Read once, when the activity object is created.
     */
    private String BASE_URI = Config.userNameUpdate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_alter);
        initToolbar();
        initView();
        initData();
    }

    private void initView() {
        ed_username = findViewById(R.id.name_alter);
        btn = findViewById(R.id.button2);
        btn.setOnClickListener(this);

    }

    private void initData() {
        ed_username.setText(PreUtils.getString("u_name","",this));

    }


    private void initToolbar() {
        mTextView.setText("修改用户名");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        Utils.changeStatusBarColor(this);
        // The navigation icon closes the screen without sending anything.
        mToolbar.setNavigationOnClickListener(v->NameAlterActivity.this.finish());
    }

    @Override
    public void onClick(View v) {
        Update();
    }

    private void Update() {
        // Trimmed, so input made only of spaces counts as empty and is rejected without a request.
        final String userName = ed_username.getText().toString().trim();
        if(userName.equals("")){
            Utils.showSnackbar(this, "用户名不能为空!");
        }else {
            try {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("id", PreUtils.getString("u_id","",this));
                jsonobject.put("userName", userName);
                // roleID is sent as 0 when none is stored.
                jsonobject.put("roleID", PreUtils.getInt("u_roleid",0,this));
                RequestManager.requestObject(BASE_URI, new CallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {

                        // The local name changes only after the server accepts the request.
                        PreUtils.putString("u_name",userName,NameAlterActivity.this);
                        Utils.showSnackbar(NameAlterActivity.this, "用户名修改成功!");
                        Intent intent = new Intent();
                        intent.setAction("PERSONFRAGMENT_UPDATEUI");
                        // Sent before finish, so MainActivity's receiver, still registered,
                        // rebuilds its fragments from the updated preferences.
                        sendBroadcast(intent);             //发送广播，个人界面更新
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        Utils.showSnackbar(NameAlterActivity.this, "用户名修改失败，请重试!");
                    }
                }, "post", jsonobject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
