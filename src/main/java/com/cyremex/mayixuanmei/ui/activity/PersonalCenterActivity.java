/*
 * A personal center menu with two rows: one opens the password change screen and the other the
 * address screen. Both taps go through a single onClick that dispatches on the id of the clicked
 * view.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.utils.Utils;

public class PersonalCenterActivity extends ToolBarActivity implements View.OnClickListener {
    /**
     * Both rows use this activity as their click listener, so their ids must match the cases in
     * onClick.
     */
    private LinearLayout liean_adress,liean_alter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        initToolbar();
        initView();
    }

    private void initView() {
        liean_adress = findViewById(R.id.liean_address);
        liean_alter = findViewById(R.id.Liean_pass_alter);

        liean_alter.setOnClickListener(this);
        liean_adress.setOnClickListener(this);

    }

    private void initToolbar() {
        mTextView.setText("个人中心");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        Utils.changeStatusBarColor(this);
        mToolbar.setNavigationOnClickListener(v -> finish());

    }

    @Override
    public void onClick(View v) {
        // Only the two rows registered in initView reach this method; an id matching neither case
        // does nothing. The address row opens AddressAddActivity.
        switch (v.getId()){
            case R.id.Liean_pass_alter://修改密码
                startActivity(new Intent(PersonalCenterActivity.this,PassAlterActivity.class));
                break;
            case R.id.liean_address://修改地址
                startActivity(new Intent(PersonalCenterActivity.this,AddressAddActivity.class));
                break;
        }
    }
}
