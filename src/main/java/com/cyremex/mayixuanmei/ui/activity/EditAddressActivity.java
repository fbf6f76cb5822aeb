/*
 * Edits or creates a delivery address for the logged-in user and posts it as JSON. The intent flag
 * "is_edit" picks the mode. In edit mode, initData fills the fields from the passed Address and
 * the save button calls saveAddress; otherwise the button calls addAddress. The region comes only
 * from a three-wheel city picker, which writes it into mCity. getViewData joins mCity with the
 * typed detail into one "region detail" string, and initData splits that string again when
 * editing. Both save paths use the fields getViewData fills, and both close the screen when the
 * response succeeds.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CityPickerView;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.Address;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改地址
 */
public class EditAddressActivity extends ToolBarActivity implements View.OnClickListener {
    /**
     * et_address shows only the region chosen in the picker; the detail, such as street and
     * number, is typed into et_address_desc.
     */
    private EditText et_name, et_address, et_address_desc, et_tell, et_sender;

    private Button btn_save;

    /**
     * Set once from the intent in initData; decides which endpoint onClick sends to.
     */
    private boolean mIs_edit;

    /**
     * Only filled in edit mode, where it is sent as "id" to name the record being changed.
     */
    private String address_id;
    private String address_name;
    private String address_info;
    private String address_desc;
    private String address_tell;
    private String sender_name;

    private Switch switch_default;

    private String user_id;
    /**
     * Region as province, city and district names joined with no separator. It is written by the
     * picker or, in edit mode, by initData, and getViewData builds the saved address from it.
     */
    private String mCity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        initToolBar();
        initView();
        // The views must exist before initData fills them. initData also runs before the switch
        // listener below is attached, so it sets the switch label itself.
        initData();
        // 创建城市选择器配置对象
        CityConfig cityConfig = new CityConfig.Builder(this)
                .title("选择地区")
                .titleBackgroundColor("#333333")
                .textSize(18)
                .titleTextColor("#FFFFFF")
                .confirTextColor("#FFFFFF")
                .cancelTextColor("#FFFFFF")
                .province("江苏")
                .city("常州")
                .district("新北区")
                .visibleItemsCount(7)
                .provinceCyclic(true)
                .cityCyclic(true)
                .districtCyclic(true)
                .itemPadding(10)
                .setCityInfoType(CityConfig.CityInfoType.BASE)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .build();
        // 创建城市选择器，设置初始化配置
        CityPickerView cityPicker = new CityPickerView(cityConfig);
        //监听选择点击事件及返回结果
        cityPicker.setOnCityItemClickListener(new CityPickerView.OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // For example 江苏 + 常州 + 新北区 gives 江苏常州新北区, which replaces whatever the field
                // showed before.
                mCity = province.getName() + city.getName() + district.getName();
                et_address.setText(mCity);
            }

            @Override
            public void onCancel() {
                // Cancelling only hides the wheels; mCity and the field keep their earlier value.
                cityPicker.hide();
            }
        });

        // The first tap focuses the field and opens the picker here. Later taps while the field
        // keeps focus cause no focus change, so the click listener below handles them.
        et_address.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (hasFocus) {
                cityPicker.show();
            }
        });
        //设置点击事件
        et_address.setOnClickListener((View v) -> {
            // Without this check, the same tap that gained focus would ask the open picker to show
            // a second time.
            if (!cityPicker.isShow()) {
                cityPicker.show();
            }
        });
        // Keeps the label in step with the state: checked reads as cancelling the default,
        // unchecked as setting it.
        switch_default.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked) {
                switch_default.setText("取消默认地址");
            } else {
                switch_default.setText("设为默认地址");
            }
        });


    }

    private void initData() {
        // When the extra is absent, the screen works in add mode.
        mIs_edit = getIntent().getBooleanExtra("is_edit", false);
        user_id = PreUtils.getString("u_id", "", this);
        if (mIs_edit) {
            // In edit mode the caller must pass a Serializable Address under "Address", and its
            // fields fill every input.
            Address address = (Address) getIntent().getSerializableExtra("Address");
            address_id = address.getId();
            et_name.setText(address.getReciverName());
            // A null sender name shows as an empty field, so saving later leaves senderName out of
            // the request.
            et_sender.setText(address.getSenderName() == null ? "" : address.getSenderName());
            // The stored address is "region detail", as written by getViewData. It is split at the
            // first space only, so a detail with spaces of its own stays whole.
            String[] addressParts = address.getAddress().split(" ", 2);
            et_address.setText(addressParts[0]);
            // mCity must be restored too, because getViewData builds the saved address from mCity,
            // not from the field text.
            mCity = addressParts[0];
            et_address_desc.setText(addressParts.length == 2 ? addressParts[1] : "");
            et_tell.setText(address.getTell());
            // isDefault 1 marks the default address; any other value shows the switch off.
            if (address.getIsDefault() == 1) {
                switch_default.setChecked(true);
                switch_default.setText("取消默认地址");
            } else {
                switch_default.setChecked(false);
                switch_default.setText("设为默认地址");
            }
        }

    }

    private void initView() {
        et_name = findViewById(R.id.et_name);
        et_sender = findViewById(R.id.et_sender);
        et_tell = findViewById(R.id.et_tell);
        et_address = findViewById(R.id.et_address_info);
        btn_save = findViewById(R.id.btn_save);
        et_address_desc = findViewById(R.id.et_address_desc);
        btn_save.setOnClickListener(this);
        // TYPE_NULL stops the soft keyboard from editing the field, so its text comes only from
        // the picker. Returning false lets the touch go on to the focus and click listeners that
        // open the picker.
        et_address.setOnTouchListener((View v, MotionEvent event) -> {
            et_address.setInputType(InputType.TYPE_NULL);
            return false;
        });
        switch_default = findViewById(R.id.switch_default);
    }

    private void initToolBar() {
        mTextView.setText("修改地址");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        Utils.changeStatusBarColor(this);
        mToolbar.setNavigationOnClickListener(v -> finish());

    }

    @Override
    public void onClick(View v) {
        // One button serves both modes; the mode fixed in initData chooses the request.
        if (mIs_edit) {
            saveAddress();
        } else {
            addAddress();
        }
    }

    /**
     * Posts the record, with the id kept from initData, to Config.userAddressEdit. On success a
     * snackbar shows and the screen closes; on failure it stays open so the user can retry.
     */
    private void saveAddress() {
        getViewData();
        try {
            JSONObject param = new JSONObject();
            param.put("id", address_id);
            param.put("tell", address_tell);
            param.put("reciverName", address_name);
            param.put("address", address_info);
            param.put("userID", user_id);
            // senderName is sent only when the field has text; an empty field leaves the key out
            // rather than sending "".
            if (!TextUtils.isEmpty(et_sender.getText())) {
                param.put("senderName", sender_name);
            }
            // Maps the switch to isDefault 1 when checked and 0 otherwise, the same values
            // initData reads back.
            if (switch_default.isChecked()) {
                param.put("isDefault", 1);
            } else {
                param.put("isDefault", 0);
            }


            RequestManager.requestObject(Config.userAddressEdit, new CallBack() {

                @Override
                public void onSuccess(Object result) {
                    Utils.showSnackbar(EditAddressActivity.this, "保存成功！");
                    EditAddressActivity.this.finish();
                }

                @Override
                public void onFailure(String msg) {
                    Utils.showSnackbar(EditAddressActivity.this, "保存失败！");
                }
            }, "post", param.toString());
        } catch (JSONException e) {
            // A JSON error only prints a trace; no request is sent and no message is shown.
            e.printStackTrace();
        }

    }

    /**
     * Copies every input into the address_ fields that both save paths send, so it must run before
     * a request body is built.
     */
    private void getViewData() {
        address_name = et_name.getText().toString();
        sender_name = et_sender.getText().toString();
        // Only the detail is trimmed; the name, sender and phone keep their spaces.
        address_desc = et_address_desc.getText().toString().trim();

        // For example, region 江苏常州新北区 and detail "Block 2 Room 5" give "江苏常州新北区 Block 2 Room 5".
        // initData later splits this at the first space back into the same two parts.
        address_info = mCity + " " + address_desc;
        address_tell = et_tell.getText().toString();
    }

    /**
     * 添加地址
     */
    private void addAddress() {
        getViewData();
        // Name, phone and region must be filled; the detail and the sender may stay empty.
        if (!TextUtils.isEmpty(et_name.getText()) && !TextUtils.isEmpty(et_tell.getText()) && !TextUtils.isEmpty(et_address.getText())) {
            try {
                JSONObject param = new JSONObject();
                param.put("tell", address_tell);
                param.put("reciverName", address_name);
                param.put("address", address_info);
                param.put("userID", user_id);
                if (!TextUtils.isEmpty(et_sender.getText())) {
                    param.put("senderName", sender_name);
                }
                if (switch_default.isChecked()) {
                    param.put("isDefault", 1);
                } else {
                    param.put("isDefault", 0);
                }
                // The same body as in saveAddress, without an id, sent to the add endpoint; a new
                // record is created rather than one being changed.
                RequestManager.requestObject(Config.userAddressAdd, new CallBack() {

                    @Override
                    public void onSuccess(Object result) {
                        Utils.showSnackbar(EditAddressActivity.this, "添加成功！");
                        EditAddressActivity.this.finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        Utils.showSnackbar(EditAddressActivity.this, "添加失败！");
                    }
                }, "post", param.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // If any of the three required fields is empty, the method stops here with this
            // message and sends nothing.
            Utils.showSnackbar(EditAddressActivity.this, "不能为空！");
        }


    }
}
