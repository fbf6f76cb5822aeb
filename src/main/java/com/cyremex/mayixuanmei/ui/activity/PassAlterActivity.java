/*
 * Lets the signed-in user change their password: three text fields are read when the button is
 * tapped, checked on the device, and sent as a JSON body by POST to the user update address. The
 * user id and role id come from stored preferences. The screen closes itself only after the
 * request reports success.
 */
package com.cyremex.mayixuanmei.ui.activity;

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

public class PassAlterActivity extends ToolBarActivity implements View.OnClickListener {

    private EditText ed_pass_old;
    private EditText ed_pass_new;
    private EditText ed_pass_re;
    private Button btn;

    /**
     * Endpoint for the password change request, taken from the config when the activity is built.
     */
    private String BASE_URI = Config.userLoginUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_alter);

        initToolbar();
        initView();
    }


    private void initView() {
        ed_pass_old = findViewById(R.id.pass_alter_oldpass);
        ed_pass_new = findViewById(R.id.pass_alter_newpass);
        ed_pass_re = findViewById(R.id.pass_alter_repass);
        btn = findViewById(R.id.button2);
        // The activity itself is the click listener, so onClick sends every tap on this button
        // into Update.
        btn.setOnClickListener(this);
    }

    private void initToolbar() {
        mTextView.setText("修改密码");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        Utils.changeStatusBarColor(this);
        mToolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    public void onClick(View v) {
        Update();
    }

    /**
     * 更新密码 ：判断密码是否为空 ，判断新密码和确认密码是否相同
     */
    private void Update() {
        // Each value is trimmed, so a field holding only spaces counts as empty, and leading or
        // trailing spaces never reach the match check or the server.
        String old = ed_pass_old.getText().toString().trim();
        String newPass = ed_pass_new.getText().toString().trim();
        String re = ed_pass_re.getText().toString().trim();
        if (old.equals("") || newPass.equals("" )|| re.equals("")) {
            Utils.showSnackbar(this, "密码不能为空!");
            return;
        }

        // Compared after trimming, so a new password "abc " and a confirmation "abc" match and
        // pass.
        if (!newPass.equals(re)) {
            Utils.showSnackbar(this, "新密码和确认密码不一致!");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // The id falls back to an empty string and roleID to 0 when nothing is stored under
            // those keys, and the request is still sent with those values.
            jsonObject.put("id", PreUtils.getString("u_id", "", this));
            jsonObject.put("oldPassword", old);
            jsonObject.put("password", newPass);
            jsonObject.put("roleID", PreUtils.getInt("u_roleid", 0, this));

            RequestManager.requestObject(BASE_URI, new CallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    //更新成功
                    Utils.showSnackbar(PassAlterActivity.this, "密码修改成功!");
                    // Success closes the screen and returns the user to the previous one; on
                    // failure the form stays filled so the user can try again.
                    finish();
                }

                @Override
                public void onFailure(String error) {
                    //更新失败
                    Utils.showSnackbar(PassAlterActivity.this, "密码修改失败，请重试!");
                }
            }, "post", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
