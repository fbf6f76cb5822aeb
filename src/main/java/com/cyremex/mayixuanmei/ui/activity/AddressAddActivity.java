/*
 * Lists the user's saved addresses, filtered by the search box text, and lets the user add, edit
 * or delete them, or pick one when the screen is opened for selection. AddressPresenter loads the
 * list and answers through showAddress; both showAddress and updateAddress only post to mHandler,
 * which either rebuilds the adapter (what 0) or asks the presenter again (what 1). The list
 * reloads in onResume, after a confirm tap, after the search is cleared and after a successful
 * delete. The user id is read from preferences once in initView and reused for every load.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.AddressAdapter;
import com.cyremex.mayixuanmei.entry.Address;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.mvp.presenter.AddressPresenter;
import com.cyremex.mayixuanmei.mvp.view.IAddressView;
import com.cyremex.mayixuanmei.ui.customview.SearchEditText;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.List;

import org.json.JSONObject;

/**
 * 职责：添加地址
 */

public class AddressAddActivity extends AppCompatActivity implements IAddressView, AddressAdapter.onItemClick {

    private SearchEditText search_ed_content;
    private ImageView search_iv_back, search_iv_queren;
    private ListView mListView;
    private AddressAdapter mAddressAdapter;
    private AddressPresenter presenter;
    private Handler mHandler;
    private String user_id;
    /**
     * Comes from the launching intent: a value of 1 turns plain item taps into a selection that is
     * returned to the caller, and the value is -1 when the extra is absent.
     */
    private int start_up_select;
    private Button mAddBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_add);
        presenter = new AddressPresenter(this);
        start_up_select = getIntent().getIntExtra("start_up_select", -1);
        initView();
        // initEvent creates mHandler, so it must run in onCreate before the first load in onResume
        // can lead to a showAddress or updateAddress call.
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload happens here rather than only in onCreate, so the list refreshes after
        // EditAddressActivity adds or edits an address and returns.
        presenter.showAddress(user_id, search_ed_content.getText().toString().trim());
    }

    private void initView() {
        search_ed_content = findViewById(R.id.search_ed_content);
        search_iv_back = findViewById(R.id.search_back);
        search_iv_queren = findViewById(R.id.search_queren);
        mListView = findViewById(R.id.address_listView);
        mAddBtn = findViewById(R.id.btn_add_address);
        user_id = PreUtils.getString("u_id", "", this);
        Utils.setLopStatBar(this, R.color.base_color_1);
    }

    @Override
    public void showAddress(List<Address> addresses) {
       // mHandler was created on the main thread, so handleMessage updates the list there,
       // whichever thread this callback arrives on.
       Message message = mHandler.obtainMessage();
        message.obj = addresses;
        message.what = 0;
        mHandler.sendMessage(message);
    }

    @Override
    public void updateAddress() {
        Message message = mHandler.obtainMessage();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    @Override
    public void click(int viewId, Address address) {
        // viewId is 0 for a plain item click and a button view id otherwise. Selection mode
        // applies only to viewId == 0. Button clicks still edit or delete, even in selection mode.
        if (start_up_select == 1 && viewId == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", address);
            intent.putExtras(bundle);
            // The caller receives result code 2 with the address under "address"; the result is
            // delivered only if this screen was started for a result.
            setResult(2, intent);
            finish();
        } else {
            switch (viewId) {
                case R.id.btn_address_bianji:
                    // Editing opens the editor with is_edit true and the chosen address; the
                    // onResume reload picks up the change on return.
                    Intent intent = new Intent(this, EditAddressActivity.class);
                    intent.putExtra("is_edit", true);
                    intent.putExtra("Address", address);
                    startActivity(intent);
                    break;
                case R.id.btn_address_delete:
                    showDialogs(address.getId());
                    break;
            }
        }
    }

    private void initEvent() {
        // 添加地址
        mAddBtn.setOnClickListener(view -> {
            Intent intent = new Intent(AddressAddActivity.this, EditAddressActivity.class);
            intent.putExtra("is_edit", false);
            startActivity(intent);

        });

        // 确认按钮
        search_iv_queren.setOnClickListener(view -> {
            updateAddress();
        });

        // 返回
        search_iv_back.setOnClickListener(view -> {
            finish();
        });

        // 清空搜索内容
        search_ed_content.setOnDeleteListener(() -> {
            search_ed_content.setText("");
            updateAddress();
        });

        // 消息处理
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    List<Address> mAddressList = (List<Address>) msg.obj;
                    // A new adapter is built for every result instead of updating the old one, so
                    // the list shows exactly the addresses from the latest query.
                    mAddressAdapter = new AddressAdapter(mAddressList, AddressAddActivity.this);
                    mAddressAdapter.setOnItemClick(AddressAddActivity.this);
                    mListView.setAdapter(mAddressAdapter);
                }

                if (msg.what == 1){
                    // The reload uses the current trimmed search text, so the active filter stays
                    // in place.
                    presenter.showAddress(user_id, search_ed_content.getText().toString().trim());
                }
            }
        };

    }

    /**
     * An address is deleted only from the dialog's positive button; the negative button just
     * dismisses the dialog.
     */
    private void showDialogs(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否删除该地址");

        builder.setPositiveButton("确定", (DialogInterface dialog, int which) -> {
            delAddress(id);
            dialog.dismiss();
        });

        builder.setNegativeButton("取消", (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
        });

        builder.show();
    }

    /**
     * 删除地址
     *
     * @param id
     */
    private void delAddress(String id) {
        // The id is appended directly to the delete endpoint and sent as a GET request with an
        // empty body.
        String delAddressUrl = Config.userAddressDel + id;
        RequestManager.requestObject(delAddressUrl, new CallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                Utils.showSnackbar(AddressAddActivity.this, "删除成功！");
                // On success the list reloads with the current filter; on failure it stays as it
                // is and only the message shows.
                updateAddress();
            }

            @Override
            public void onFailure(String errormessage) {
                Utils.showSnackbar(AddressAddActivity.this, "删除失败！");
            }
        }, "get", "");

    }

}
