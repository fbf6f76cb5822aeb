/*
 * Shows the tracking history of one shipment. initData reads the product image URL and the courier
 * number from the intent, loads the image, and requests the tracking record for that number. A
 * successful response is parsed with Gson into an ExpressBasic and passed through mHandler to the
 * main thread, which fills the header and the node list. Only one of two panels shows at a time.
 * The message panel appears when the number is missing, the request fails, the record is null, or
 * the record has no nodes; otherwise the list panel appears.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.ExpressInfoListAdapter;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.ExpressBasic;
import com.cyremex.mayixuanmei.entry.ExpressNode;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.List;

import org.json.JSONObject;

/**
 * 物流信息
 */
public class ExpressInfoActivity extends ToolBarActivity {

    private ListView lvExpressData;

    private ExpressInfoListAdapter mExpressInfoAdapter;
    private ImageView mProductImage;
    private String imageUrl;
    private String courierNumber;
    private TextView mExpress_no;
    private TextView mExpress_sign;
    private LinearLayout mList_linear;
    private LinearLayout mMsg_linear;
    /**
     * Created during onCreate on the main thread, so handleMessage runs there and may change
     * views.
     */
    private Handler mHandler;
    private TextView express_company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_info);
        initToolbar();
        initView();
        initData();
        initHandler();
    }

    /**
     * 初始化handler  获取物流信息
     */
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The record arrives as msg.obj. A null record switches to the message panel, the
                // same as a record with no nodes.
                ExpressBasic expressBasic = (ExpressBasic) msg.obj;
                if (expressBasic != null) {
                    mList_linear.setVisibility(View.VISIBLE);
                    mMsg_linear.setVisibility(View.GONE);
                    // A missing value, an empty one or the literal text "null" all show the
                    // placeholder; the carrier type below uses the same rule.
                    String issign = (expressBasic.getIssign() == null || "".equals(expressBasic.getIssign()) || "null".equals(expressBasic.getIssign())) ? "未获取到物流信息" : expressBasic.getIssign();
                    mExpress_sign.setText("" + issign);
                    // courierNumber now holds the trimmed lookup number. So "123456 SF", shown in
                    // full by initData, becomes "123456" once a record arrives.
                    mExpress_no.setText(courierNumber);

                    String type = (expressBasic.getType() == null || "".equals(expressBasic.getType()) || "null".equals(expressBasic.getType())) ? "未获取到物流信息" : expressBasic.getType();
                    express_company.setText(type);


                    List<ExpressNode> expressNodes = expressBasic.getExpressNodes();
                    // A new adapter is built for each record. An empty or null node list switches
                    // to the message panel even though the header fields were just filled.
                    if (expressNodes != null && expressNodes.size() > 0) {
                        //设置物流信息
                        mExpressInfoAdapter = new ExpressInfoListAdapter(ExpressInfoActivity.this, expressNodes);
                        lvExpressData.setAdapter(mExpressInfoAdapter);
                    } else {
                        mMsg_linear.setVisibility(View.VISIBLE);
                        mList_linear.setVisibility(View.GONE);
                    }
                } else {
                    mMsg_linear.setVisibility(View.VISIBLE);
                    mList_linear.setVisibility(View.GONE);
                }
            }
        };
    }

    private void initView() {
        lvExpressData = findViewById(R.id.lv_express_data);
        mProductImage = findViewById(R.id.product_express_show);

        mExpress_no = findViewById(R.id.express_no);
        mExpress_sign = findViewById(R.id.express_sign);
        mList_linear = findViewById(R.id.list_linear);
        mMsg_linear = findViewById(R.id.msg_linear);
        express_company = findViewById(R.id.express_company);
    }

    private void initData() {
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("imageUrl");
        courierNumber = intent.getStringExtra("courierNumber");
        if (imageUrl != null && !"".equals(imageUrl)) {
            // String.replace swaps every "small" in the URL for "large", so ".../small/p.jpg"
            // becomes ".../large/p.jpg" and the bigger image loads.
            GlideImageLoader.loadTransfer(getApplicationContext(), imageUrl.replace("small", "large"), mProductImage);
        }
        if (courierNumber != null && !"".equals(courierNumber)) {
            // The full text, suffix included, is shown before the lookup number is cut down.
            mExpress_no.setText(courierNumber);
            // Keeps the part before the first space, but only when that space is not the first
            // character. "123456 SF" becomes "123456", while " 123456" stays as it is.
            if (courierNumber.contains(" ") && (courierNumber.indexOf(" ") - 1) >= 0) {
                courierNumber = courierNumber.substring(0, courierNumber.indexOf(" "));
            }
            String url = Config.courierUrl + courierNumber;
            RequestManager.requestObject(url, new CallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    // A null result sends no message, so the panels stay as the layout set them.
                    if (result != null) {
                        ExpressBasic expressBasic = CommonUtil.getGson().fromJson(result.toString(), ExpressBasic.class);
                        Message msg = mHandler.obtainMessage();
                        msg.obj = expressBasic;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // runOnUiThread makes the panel switch on the main thread, whichever thread
                    // the callback runs on.
                    runOnUiThread(() -> {
                        mMsg_linear.setVisibility(View.VISIBLE);
                        mList_linear.setVisibility(View.GONE);
                    });
                }
            }, "get", "");
        } else {
            // initData runs on the main thread inside onCreate, so this switch happens at once.
            runOnUiThread(() -> {
                mMsg_linear.setVisibility(View.VISIBLE);
                mList_linear.setVisibility(View.GONE);
            });
        }
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        mTextView.setText("物流信息");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        Utils.changeStatusBarColor(this);
        mToolbar.setNavigationOnClickListener(v -> finish());
    }
}
