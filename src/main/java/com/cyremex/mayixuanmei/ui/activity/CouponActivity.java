/*
 * Lists the user's coupons with pull-to-refresh, and can also be opened to pick a coupon for a
 * caller. Each onResume loads coupons through the presenter, and its showCoupon callback posts
 * message 0 to mHandler, which installs a new adapter and hides the empty view. A refresh goes
 * through updateCoupon as message 1, which simply starts another load. initEvent must create
 * mHandler in onCreate, before onResume starts the first load.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.liaoinstan.springview.widget.SpringView;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.CouponAdapter;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.Coupon;
import com.cyremex.mayixuanmei.mvp.presenter.CouponPresenter;
import com.cyremex.mayixuanmei.mvp.view.ICouponView;
import com.cyremex.mayixuanmei.springview.MyHeader;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.List;

/**
 * 优惠券页面
 */
public class CouponActivity extends ToolBarActivity implements ICouponView, CouponAdapter.onItemClick {
    private ListView mListView;
    private Handler mHandler;
    private CouponAdapter mCouponAdapter;
    private String user_id;
    private CouponPresenter presenter;
    private LinearLayout linear_coupon_nodata;
    private SpringView springView;
    /**
     * Stays -1 when the caller passes no "coupon_select" extra. A value of 1 turns on pick mode in
     * click.
     */
    private int coupon_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        presenter=new CouponPresenter(this);
        // Must be read before any click, because click uses it to choose between returning a
        // coupon and the submit action.
        coupon_select=getIntent().getIntExtra("coupon_select",-1);
        initView();
        initEvent();
        initRefreshLayout();
        initToolBar();
    }

    private void initRefreshLayout() {
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Reloads through message 1 on mHandler and ends the refresh animation straight
                // away, without waiting for the new list.
                updateCoupon();
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadmore() {

            }
        });
        springView.setHeader(new MyHeader(this,R.drawable.progressbar,R.drawable.refresh_head_arrow));
    }

    private void initToolBar() {
        mTextView.setText("我的优惠券");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener((view) -> finish());
        setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
        Utils.changeStatusBarColor(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads on every resume, so coupons changed while another screen was open are shown on
        // return.
        presenter.showCoupon(user_id);
    }

    private void initView() {
        mListView = findViewById(R.id.coupon_list_view);
        linear_coupon_nodata=findViewById(R.id.linear_coupon_nodata);
        springView = findViewById(R.id.springview);
        // The user id is read once here and reused for every load made while this screen lives.
        user_id = PreUtils.getString("u_id", "",CouponActivity.this);
    }

    @Override
    public void showCoupon(List<Coupon> couponList) {
        // Only hands the list to mHandler, so the adapter is built in handleMessage.
        Message msg = mHandler.obtainMessage();
        msg.obj = couponList;
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    @Override
    public void updateCoupon() {
        Message msg=mHandler.obtainMessage();
        msg.what=1;
        mHandler.sendMessage(msg);
    }

    @Override
    public void noData() {
        // Shows the empty view; the next load that brings coupons hides it again.
        linear_coupon_nodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void click(int position, Coupon coupon) {
        // In pick mode (coupon_select 1), a click reported with position 0 returns the coupon to
        // the caller in the "coupon" extra with result code 2 and closes this screen.
        if(coupon_select==1&&position==0){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("coupon",coupon);
            intent.putExtras(bundle);
            setResult(2, intent);
            finish();
        }else{
            // Otherwise position is compared with the view id R.id.tv_submit, and a match opens
            // the income page.
            if (position == R.id.tv_submit) {
                submit(coupon.getId());
            }
        }
    }

    private void initEvent() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Each load replaces the adapter with a new one and registers this activity as
                    // its click listener again.
                    mCouponAdapter = new CouponAdapter((List<Coupon>)msg.obj,CouponActivity.this);
                    mCouponAdapter.setOnItemClick(CouponActivity.this);
                    mListView.setAdapter(mCouponAdapter);
                    linear_coupon_nodata.setVisibility(View.GONE);
                }
                if (msg.what == 1) {
                    presenter.showCoupon(user_id);
                }
            }
        };
    }

    private void submit(String coupon_id) {
        Intent intent=new Intent(this, WebViewIncomeActivity.class);
        intent.putExtra("title","我的蚂蚁币");
        // The page URL takes Config.myIncome and adds the stored user id and X-Token as the userid
        // and token query parameters.
        intent.putExtra("url", Config.myIncome+"?userid="+PreUtils.getString("u_id", "",CouponActivity.this)+"&token="+PreUtils.getString("X-Token", "",CouponActivity.this));
        startActivity(intent);
    }
}
