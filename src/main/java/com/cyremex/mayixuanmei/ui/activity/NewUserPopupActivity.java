/*
 * Shows the new-user popup over a transparent status bar. Tapping the background layout just
 * closes it. The button opens NewUserSuggestActivity and then finishes the popup, so pressing back
 * from the suggestion screen skips the popup and returns to whatever was underneath.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaeger.library.StatusBarUtil;
import com.cyremex.mayixuanmei.R;

public class NewUserPopupActivity extends Activity implements View.OnClickListener {
    private LinearLayout new_user_popu;
    private Button pu_btn_showcontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_popu_newuser);
        // Called after setContentView, so the layout can draw behind the status bar.
        StatusBarUtil.setTransparent(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        new_user_popu.setOnClickListener(this);
        pu_btn_showcontent.setOnClickListener(this);
    }

    private void initView() {
        new_user_popu = findViewById(R.id.new_user_popu);
        pu_btn_showcontent = findViewById(R.id.pu_btn_showcontent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_user_popu:
                finish();
                break;
            case R.id.pu_btn_showcontent:
                startActivity(new Intent(NewUserPopupActivity.this,NewUserSuggestActivity.class));
                finish();
                break;
        }
    }
}
