/*
 * Hosts the app's three bottom-bar tabs (main, cart, person) as fragments inside fragment_content
 * and switches between them on taps. onCreate must run in its order: initView fills the views that
 * onClick uses, and initData reads the stored is_login flag and builds mFragments before
 * showTab(0) reads them. The cached is_login gates the cart and person tabs; when it is false,
 * LoginActivity opens instead. A receiver for the PERSONFRAGMENT_UPDATEUI broadcast, which
 * NameAlterActivity sends, rebuilds the fragments and re-reads the login state. mIs_bianji carries
 * the current tab into onCreateOptionsMenu.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.ui.fragment.CartFragment;
import com.cyremex.mayixuanmei.ui.fragment.MainFragment;
import com.cyremex.mayixuanmei.ui.fragment.PersonFragment;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ToolBarActivity implements View.OnClickListener{

    /**
     * Tab order is fixed by initFragment, and showTab uses these indices, so the index passed to
     * showTab must match this order.
     */
    private List<Fragment> mFragments;
    /**
     * onOptionsItemSelected forwards the edit action to whichever instance this holds. Each
     * rebuild reassigns it.
     */
    public CartFragment cartFragment;
    private MainFragment mainFragment;
    private PersonFragment personFragment;
    private RelativeLayout main_menu;
    private LinearLayout linear_iv_but_home;
    private LinearLayout linear_iv_but_cart;
    private LinearLayout linear_iv_but_person;
    private ImageView iv_but_cart;
    private ImageView iv_but_person;
    private TextView iv_but_home_text;
    private ImageView iv_but_home;
    private TextView iv_but_cart_text;
    private TextView iv_but_person_text;

    /**
     * showTab overwrites this with a fresh transaction for each fragment before using it.
     */
    private FragmentTransaction mFt;
    private FrameLayout fragment_content;

    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Set to true only by the logged-in cart branch of onClick, and read by onCreateOptionsMenu to
     * show the edit item.
     */
    private boolean mIs_bianji = false;

    /**
     * Cached copy of the stored flag, refreshed only when initData runs: at creation and on each
     * PERSONFRAGMENT_UPDATEUI broadcast.
     */
    boolean is_login = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_main);
        initView();
        initData();
        initEvent();
        // Must follow initData; before that mFragments is null, and showTab would only log the
        // caught exception.
        showTab(0);
        checkIsNewUser();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        initBroadCast();
        Utils.changeStatusBarColor(this, ContextCompat.getColor(this, R.color.base_color_4));
    }

    /**
     * 广播接收器
     */
    private void initBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PERSONFRAGMENT_UPDATEUI");
        mBroadcastReceiver = new BroadCast();
        // A context-registered receiver, so any broadcast with this action string reaches it,
        // including the one sent after a name change.
        registerReceiver(mBroadcastReceiver, filter);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an onDestroy that runs although onCreate never reached
        // initBroadCast.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }


    private void initEvent() {
        linear_iv_but_person.setOnClickListener(this);
        linear_iv_but_cart.setOnClickListener(this);
        linear_iv_but_home.setOnClickListener(this);
    }

    private void initData() {
        // Defaults to false when the key is missing, so a fresh install counts as logged out.
        is_login = PreUtils.getBoolean("is_login",false,this);
        initFragment();
    }

    /**
     * List order fixes the tab indices used by showTab: 0 main, 1 cart, 2 person. Each call
     * creates new instances and replaces cartFragment; on a rebuild the shown tab's old fragment
     * is swapped for its new one, so no old fragment stays in fragment_content.
     */
    private void initFragment() {
        List<Fragment> oldFragments = mFragments;
        mainFragment = new MainFragment();
        personFragment = new PersonFragment();
        cartFragment = new CartFragment();
        mFragments = new ArrayList<Fragment>();

        mFragments.add(mainFragment);
        mFragments.add(cartFragment);
        mFragments.add(personFragment);
        if (oldFragments != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < oldFragments.size(); i++) {
                if (oldFragments.get(i).isAdded()) {
                    ft.remove(oldFragments.get(i)).add(R.id.fragment_content, mFragments.get(i));
                }
            }
            // commitAllowingStateLoss lets a broadcast-driven rebuild go through even after
            // onSaveInstanceState, at the price of the change being dropped if state is restored.
            ft.commitAllowingStateLoss();
        }
    }

    private void initView() {
        iv_but_home = findViewById(R.id.iv_but_home);
        main_menu = findViewById(R.id.main_menu);
        iv_but_cart = findViewById(R.id.iv_but_cart);
        iv_but_person = findViewById(R.id.iv_but_person);

        linear_iv_but_home = findViewById(R.id.linear_iv_but_home);
        linear_iv_but_cart = findViewById(R.id.linear_iv_but_cart);
        linear_iv_but_person = findViewById(R.id.linear_iv_but_person);
        iv_but_home_text = findViewById(R.id.iv_but_home_text);
        iv_but_cart_text = findViewById(R.id.iv_but_cart_text);
        iv_but_person_text = findViewById(R.id.iv_but_person_text);
        fragment_content = findViewById(R.id.fragment_content);


        mFt = getSupportFragmentManager().beginTransaction();

    }

    /**
     * 显示tab中对应的Fragment
     */
    public void showTab(int tab) {

        try {
            // Each fragment gets its own transaction and commit. The chosen index is added if
            // needed and shown; every other index is removed, being added and removed in the same
            // transaction if not yet attached. For example, showTab(1) leaves only cartFragment in
            // fragment_content, and the others are re-added from scratch when next chosen.
            for (int i = 0; i < mFragments.size(); i++) {
                Fragment f = mFragments.get(i);

                // The tab argument is passed on, but obtainFragmentTransaction does not use it, so
                // every switch plays the same animations.
                mFt = obtainFragmentTransaction(tab);

                //　不存在则先add在show
                if (!f.isAdded()) {
                    mFt.add(R.id.fragment_content, f);
                }

                if (tab == i) {
                    mFt.show(f);
                } else {
                    mFt.remove(f);
                }

                mFt.commit();
            }
        } catch (Exception e) {
            Log.e("Error", "Can not perform this action after onSaveInstanceState");
        }
    }

    /**
     * 开启Fragment动画
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first pair animates entering and exiting fragments. The second pair applies only to
        // back-stack pops.
        ft.setCustomAnimations(R.anim.push_left_in,
                R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        return ft;
    }

    /**
     * Resets all three icons and labels to the unselected look. onClick calls it before
     * highlighting the chosen tab.
     */
    private void allunSelect(){
        iv_but_home.setImageResource(R.mipmap.byr);
        iv_but_cart.setImageResource(R.mipmap.byl);
        iv_but_person.setImageResource(R.mipmap.byt);
        iv_but_home_text.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this,R.color.base_color_2)));
        iv_but_cart_text.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this,R.color.base_color_2)));
        iv_but_person_text.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this,R.color.base_color_2)));
    }

    /**
     * 底部栏点击事件
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.linear_iv_but_cart:
                // The title is set before the login check, so it changes even when the login
                // screen opens instead.
                mTextView.setText("购物车");
                // When logged out, the shown fragment, the icon highlights and mIs_bianji stay as
                // they were.
                if(is_login){
                    mIs_bianji = true;
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    allunSelect();
                    // The cart tab uses a solid toolbar and a matching status bar. Home and person
                    // instead make the toolbar transparent through setToolBarBagGone and show
                    // main_menu.
                    setToolBarBag(ContextCompat.getColor(App.getContext(), R.color.base_color_1));
                    Utils.changeStatusBarColor(this, ContextCompat.getColor(this, R.color.base_color_1));
                    iv_but_cart.setImageResource(R.mipmap.bym);
                    iv_but_cart_text.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(App.getContext(),R.color.base_color_7)));
                    showTab(1);
                }else{
                    startActivity(new Intent(this,LoginActivity.class));
                }
                break;
            case R.id.linear_iv_but_home:
                // Home needs no login and clears the edit flag, so the edit item hides after
                // invalidateOptionsMenu.
                mIs_bianji = false;
                mTextView.setText("");
                main_menu.setVisibility(View.VISIBLE);
                setToolBarBagGone(ContextCompat.getColor(App.getContext(), R.color.transparent));
                Utils.changeStatusBarColor(this, ContextCompat.getColor(this, R.color.base_color_4));
                allunSelect();
                iv_but_home.setImageResource(R.mipmap.bys);
                iv_but_home_text.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this,R.color.base_color_7)));
                showTab(0);
                break;
            case R.id.linear_iv_but_person:
                // Person is gated like cart. Its highlight uses a different mipmap than home's.
                if(is_login){
                    mIs_bianji = false;
                    mTextView.setText("");
                    main_menu.setVisibility(View.VISIBLE);
                    setToolBarBagGone(ContextCompat.getColor(App.getContext(), R.color.transparent));
                    Utils.changeStatusBarColor(this, ContextCompat.getColor(this, R.color.base_color_1));
                    allunSelect();
                    iv_but_person.setImageResource(R.mipmap.byu);
                    iv_but_person_text.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this,R.color.base_color_7)));
                    showTab(2);
                }else{
                    startActivity(new Intent(this,LoginActivity.class));
                }
                break;
        }
        // Runs after every click, including login redirects, so the menu is rebuilt from the
        // current mIs_bianji.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button closes the whole activity. The edit check below still runs, and the
            // event also goes to the superclass.
            finish();
        }
        if (item.getItemId() == R.id.toolbar_bianji) {
            // Acts on the cartFragment from the latest initFragment call.
            cartFragment.setIsBianji();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // 编辑按钮只在购物车页显示
        menu.findItem(R.id.toolbar_bianji).setVisible(mIs_bianji);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Logged-out users always get the new-user popup. Logged-in users get it only when the
     * isNewUser request, posted with the stored u_id, answers true.
     */
    private void checkIsNewUser() {
        if(is_login){
            JSONObject jsonobject = new JSONObject();
            try {
                jsonobject.put("id", PreUtils.getString("u_id","",MainActivity.this));
                RequestManager.requestObject(Config.isNewUser, new CallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        //请求成功后执行的方法
                        if(result.toString().equals("true")){
                            // This compares the result's string form, so a Boolean true and the
                            // text "true" both open the popup.
                            showIsNewInfo();
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                }, "post", jsonobject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            showIsNewInfo();
        }

    }

    public void showIsNewInfo(){
        // NewUserPopupActivity either closes itself or forwards to NewUserSuggestActivity.
        startActivity(new Intent(this,NewUserPopupActivity.class));
    }


    //消息接收器（接收了之后，ui更新）
    public class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the fragments and re-reads is_login, then repeats the new-user check, so
            // each broadcast can open the popup again.
            initData();
            checkIsNewUser();

        }
    }
}
