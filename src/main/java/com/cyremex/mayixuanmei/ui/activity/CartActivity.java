/*
 * Shows the signed-in user's cart and takes it through selection, quantity editing, swipe deletion
 * and checkout. Presenter callbacks (showContent, refreshContent, showFaile) only post messages to
 * mHandler, and its handleMessage does the UI work: it rebuilds the list, shows the empty view, or
 * totals the selected rows and opens OrderActivity. Checkout is a round trip: the bottom button
 * asks the presenter for fresh data, and the answer comes back as message 3. The toolbar item
 * toggles edit mode through the shared Config.is_Edit flag, and the update callbacks bring the
 * bottom bar back. onCreate builds mHandler before initData starts the first load.
 */
package com.cyremex.mayixuanmei.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.liaoinstan.springview.widget.SpringView;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.adapter.CartListAdapter;
import com.cyremex.mayixuanmei.base.ToolBarActivity;
import com.cyremex.mayixuanmei.entry.AppUserCart;
import com.cyremex.mayixuanmei.entry.AppUserCartMix;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.entry.CommodityDetail;
import com.cyremex.mayixuanmei.enums.CommodityEnums;
import com.cyremex.mayixuanmei.mvp.presenter.CartFragPresenter;
import com.cyremex.mayixuanmei.mvp.view.ICartFragView;
import com.cyremex.mayixuanmei.springview.MyHeader;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车Activity
 */
public class CartActivity extends ToolBarActivity implements ICartFragView,CartListAdapter.OnPriceListener,View.OnClickListener {

  private CartFragPresenter mCartFragPresenter;
  private SpringView springView;
  private CartListAdapter mCartListAdapter;
  private SwipeMenuListView mListView;
  private Button btn_jiesuan;
  private CheckBox mCheckBox;
  private Handler mHandler;
  private AppUserCartMix mAppUserCartMix;
  /**
   * Holds the cart fetched for checkout, kept apart from mAppUserCartMix so that a checkout fetch
   * does not replace the data behind the displayed list and its click handlers.
   */
  private AppUserCartMix rAppUserCartMix;
  private String mu_id;
  private LinearLayout nodata;
  private TranslateAnimation mHiddenAction;
  private TranslateAnimation mshowAnimation;
  private TextView cart_tv_titol;
  private RelativeLayout cart_buttom;
  /**
   * True while not editing, so the next toggle in setIsBianji enters edit mode.
   */
  private boolean isBianji=true;
  private BroadCast mBroadCast;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cart);
    initHandler();
    initView();
    initEvent();
    initAnimal();
    initBroadCast();
    initData();
    initToolBar();
  }

  private void initToolBar() {
    mTextView.setText("购物车");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    mToolbar.setNavigationOnClickListener(v -> finish());
    setToolBarBag(ContextCompat.getColor(this, R.color.base_color_1));
    Utils.changeStatusBarColor(this);
  }

  private void initData() {
    mu_id = PreUtils.getString("u_id", "", this);
    mCartFragPresenter = new CartFragPresenter(this);
    mCartFragPresenter.showContent(mu_id);
  }

  private void initAnimal() {
    // The show animation slides the bottom bar up from one parent height below its place over 400
    // ms; the hide animation below slides it down by one parent height over 500 ms.
    mshowAnimation=new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,0,
        Animation.RELATIVE_TO_PARENT,0,
        Animation.RELATIVE_TO_PARENT,1,
        Animation.RELATIVE_TO_PARENT,0);
    mshowAnimation.setDuration(400);
    mHiddenAction =new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,0,
        Animation.RELATIVE_TO_PARENT,0,
        Animation.RELATIVE_TO_PARENT,0,
        Animation.RELATIVE_TO_PARENT,1);
    mHiddenAction.setDuration(500);
  }

  private void initHandler() {
    // The no-argument Handler binds to the looper of the thread that calls onCreate, so every
    // message below is handled on the UI thread. Message 1 carries loaded cart data, 2 a load
    // failure, and 3 fresh data for checkout.
    mHandler=new Handler() {
      @Override public void handleMessage(Message msg) {
        if(msg.what==1){
          // Resets the check-all box, the total and the checkout label before any new adapter
          // exists, so no figures from the previous list survive a reload.
          clear();
          mAppUserCartMix=null;
          mAppUserCartMix= (AppUserCartMix) msg.obj;
          if(mAppUserCartMix != null && mAppUserCartMix.getUserCartList() != null && mAppUserCartMix.getUserCartList().size()>0) {
            mCartListAdapter=new CartListAdapter(CartActivity.this,mAppUserCartMix,CartActivity.this);
            mListView.setAdapter(mCartListAdapter);
            springView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);

          }else{
            springView.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
          }
        }
        // A failed load hides the list and shows the empty view, the same as an empty cart.
        if(msg.what==2){
          springView.setVisibility(View.GONE);
          nodata.setVisibility(View.VISIBLE);
        }
        // Totals every row marked in the adapter's static isSelected by row index, so that index
        // must follow the order of rAppUserCartMix's cart list.
        if(msg.what==3){
          int sum=0;
          List<CommodityBasic> commodityList=new ArrayList<>();
          List<CommodityDetail> detailList=new ArrayList<>();
          List<Integer>  countList=new ArrayList<>();
          rAppUserCartMix= (AppUserCartMix) msg.obj;
          for(int i=0;i<rAppUserCartMix.getUserCartList().size();i++) {
            if(CartListAdapter.isSelected.get(i)){
              String commodityID =rAppUserCartMix.getUserCartList().get(i).getCommodityID();
              String commodityDetailID =rAppUserCartMix.getUserCartList().get(i).getCommodityDetailID();
              for (CommodityBasic basic : rAppUserCartMix.getCommodityBasicList()) {
                if (!basic.getId().equals(commodityID)) { continue; }
                // A u_roleid of 1 prices the row at the agency price and any other value at the
                // retail price, and a seckill tag overrides both. For example, buyNum 3 with
                // retail price "20" adds 60 to sum.
                int total = PreUtils.getInt("u_roleid", 0, CartActivity.this)==1?(rAppUserCartMix.getUserCartList().get(i).getBuyNum() * Integer.parseInt(basic.getAngencyPrice())):(rAppUserCartMix.getUserCartList().get(i).getBuyNum() * Integer.parseInt(basic.getRetailPrice()));
                if(basic.getIsPlusTag().equals(CommodityEnums.SECKILL.getTag())){
                  total=rAppUserCartMix.getUserCartList().get(i).getBuyNum() * Integer.parseInt(basic.getSeckillPrice());
                }
                sum = sum + total;
                commodityList.add(basic);
                break;
              } for (CommodityDetail detail : rAppUserCartMix.getCommodityDetailList()) {
                if (detail.getId().equals(commodityDetailID)) {
                  if(rAppUserCartMix.getUserCartList().get(i).getBuyNum() > detail.getCommodityStock()){
                    Utils.showSnackbar(CartActivity.this, "部分商品库存不足!");
                    return;
                  }
                  detailList.add(detail);
                }
              }
              // The count is added for every selected row, even one whose commodity id matched no
              // basic entry.
              countList.add(rAppUserCartMix.getUserCartList().get(i).getBuyNum());
            }
          }
          // OrderActivity opens only if at least one selected row matched a commodity. The total
          // travels as a string in "price".
          if(!commodityList.isEmpty()){
            Intent intent=new Intent(CartActivity.this, OrderActivity.class);
            String carts_id=mCartListAdapter.getCartCount();
            intent.putExtra("cartTopay", "cartTopay");
            intent.putExtra("carts_id", carts_id);
            intent.putExtra("commodityList", (ArrayList)commodityList);
            intent.putExtra("detailList", (ArrayList)detailList);
            intent.putExtra("countList", (ArrayList)countList);
            intent.putExtra("price", sum+"");
            startActivity(intent);
          }
        }
      }
    };
  }

  private void initEvent() {
    btn_jiesuan.setOnClickListener(this);
    // Checking or unchecking the box marks or unmarks every row through the adapter and then
    // redraws the list.
    mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
      // 购物车为空时还没有适配器
      if(mCartListAdapter==null){ return; }
      if(isChecked){
        mCartListAdapter.setCheckAll(true);
      }else {
        mCartListAdapter.setCheckAll(false);
      }mCartListAdapter.notifyDataSetChanged();
    });
    mListView.setOnItemClickListener((parent, view, position, id) -> {
      // Finds the commodity for the tapped row by id. If nothing matches, cBasic stays null and is
      // still put into the intent.
      String commodityID = mAppUserCartMix.getUserCartList().get(position).getCommodityID();
      CommodityBasic cBasic = null;
      for(CommodityBasic basic:mAppUserCartMix.getCommodityBasicList()){
        if(commodityID.equals(basic.getId())){
          cBasic=basic;
          break;
        }
      }
      Intent intent=new Intent(CartActivity.this,CommodityActivity.class);
      intent.putExtra("commodityBasic",cBasic);
      startActivity(intent);
    });
    // Only one swipe button is created in initView, so index 0 is delete. The cart item is looked
    // up by position in mAppUserCartMix.
    mListView.setOnMenuItemClickListener((position, menu, index) -> {
      AppUserCart cart = mAppUserCartMix.getUserCartList().get(position);
      switch(index){
        case 0:
          mCartFragPresenter.DeleteCart(cart.getId(),mu_id);
          break;
      }
      return false;
    });
  }

  @Override public void onResume() {
    super.onResume();
  }

  void initView() {
    mListView= findViewById(R.id.cart_listView);
    btn_jiesuan= findViewById(R.id.cart_b_jiesuan);
    mCheckBox= findViewById(R.id.cart_b_check);
    cart_tv_titol= findViewById(R.id.cart_tv_titol);
    cart_buttom= findViewById(R.id.cart_buttom);
    springView= findViewById(R.id.springview);
    nodata= findViewById(R.id.nodata);
    springView.setType(SpringView.Type.FOLLOW);
    // A pull-to-refresh reloads the cart and ends the refresh animation at once, without waiting
    // for the presenter's answer.
    springView.setListener(new SpringView.OnFreshListener() {
      @Override public void onRefresh() {
        mCartFragPresenter.showContent(mu_id);
        springView.onFinishFreshAndLoad();
      }

      @Override public void onLoadmore() {
      }
    });
    springView.setHeader(new MyHeader(this,R.drawable.progressbar,R.drawable.refresh_head_arrow));
    SwipeMenuCreator creator=menu -> {
      // 右侧删除功能
      SwipeMenuItem deleteItem = new SwipeMenuItem(CartActivity.this);
      deleteItem.setBackground(R.color.base_color_7); deleteItem.setWidth(120);
      deleteItem.setIcon(R.drawable.ic_delete);
      menu.addMenuItem(deleteItem);
    };
    mListView.setMenuCreator(creator);
  }

  public void clear(){
    mCheckBox.setChecked(false);
    cart_tv_titol.setText("0.0");
    btn_jiesuan.setText("结算(0)");
  }

  /**
   * The adapter calls this as its price listener whenever the selection changes, and it shows the
   * selected total and the count on the checkout button.
   */
  @Override public void updatePrice(int price,int num) {
    cart_tv_titol.setText(price+"");
    btn_jiesuan.setText("结算("+num+")");
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The receiver is registered in onCreate, so it is unregistered here to end its link to this
    // activity.
    if(mBroadCast!=null){
      unregisterReceiver(mBroadCast);
    }
  }

  /**
   * This toggles edit mode. Entering it sets the shared Config.is_Edit flag and hides the bottom
   * bar. Leaving it saves the edits, and the bar comes back in showUpdateSucc or showUpdateFail
   * (at once when there is no cart to save).
   */
  public void setIsBianji(){
    if(isBianji){
      Config.is_Edit=true;
      isBianji=false;
      setButtomVisition(View.GONE,mHiddenAction);
    }else {
      Config.is_Edit=false;
      isBianji=true;
      updataCart();
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
     switch (item.getItemId()){
       // The edit item is handled here and the event still goes on to the superclass.
       case R.id.toolbar_bianji:
         setIsBianji();
         break;
     }
    return super.onOptionsItemSelected(item);
  }
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main_menu, menu);
    // Keeps the inflated edit item in the inherited mItem field and makes it visible.
    mItem = menu.findItem(R.id.toolbar_bianji);
    mItem.setVisible(true);
    return super.onCreateOptionsMenu(menu);
  }

  private void updataCart(){
    if(mCartListAdapter!=null){
        // Builds two parallel lists in adapter order, so index i of cart_ids and of cart_nums
        // describe the same cart row. The presenter then reports through showUpdateSucc or
        // showUpdateFail.
        List<String> cart_ids=new ArrayList<>();
        final List<Integer> cart_nums=new ArrayList<>();
        for(int i=0;i<mCartListAdapter.getCount();i++)
        {
          AppUserCart appUserCart= (AppUserCart) mCartListAdapter.getItem(i);
          cart_ids.add(appUserCart.getId());
          cart_nums.add(appUserCart.getBuyNum());
        }
      mCartFragPresenter.updataCart(cart_ids, cart_nums);
    }else {
      setButtomVisition(View.VISIBLE,mshowAnimation);
    }
  }

  @Override public void showUpdateSucc() {
    setButtomVisition(View.VISIBLE,mshowAnimation);
   // Redraws the rows so they leave the edit layout that Config.is_Edit was driving.
   mCartListAdapter.notifyDataSetChanged();
  }

  @Override public void showUpdateFail() {
    setButtomVisition(View.VISIBLE,mshowAnimation);
    // Reloads the cart through the presenter so the list no longer shows the edits that failed to
    // save.
    mCartFragPresenter.showContent(mu_id);
    Utils.showSnackbar(this, "购物车编辑失败，请重试!");
  }

  @Override public void showContent(AppUserCartMix appUserCartMix) {
    // This and refreshContent only hand the data to mHandler, so the UI changes happen in
    // handleMessage.
    Message msg=mHandler.obtainMessage();
    msg.what=1;
    msg.obj=appUserCartMix;
    mHandler.sendMessage(msg);
  }

  @Override public void refreshContent(AppUserCartMix appUserCartMix) {
    Message msg=mHandler.obtainMessage();
    msg.what=3;
    msg.obj=appUserCartMix;
    mHandler.sendMessage(msg);
  }

  //注册广播
  private void initBroadCast(){
    IntentFilter intentFilter=new IntentFilter();
    // Either action triggers the same reload in BroadCast.onReceive.
    intentFilter.addAction("PERSONFRAGMENT_UPDATEUI");
    intentFilter.addAction("ADDCART_DATA");
    mBroadCast=new BroadCast();
    registerReceiver(mBroadCast, intentFilter);
  }

  public class BroadCast extends BroadcastReceiver{
    @Override public void onReceive(Context context, Intent intent) {
      // Reads u_id again before reloading, so a user id stored after this screen was created is
      // used.
      mu_id = PreUtils.getString("u_id", "", CartActivity.this);
      mCartFragPresenter.showContent(mu_id);
    }
  }

  @Override public void showFaile(String str) {
    // The failure text is ignored. Message 2 just switches to the empty view.
    Message msg=mHandler.obtainMessage();
    msg.what=2;
    mHandler.sendMessage(msg);
  }

  /**
   * Only the checkout button is registered here. When logged in, it fetches fresh cart data, and
   * that data arrives through refreshContent as message 3 for the totals and stock check. When not
   * logged in, it opens the login screen instead.
   */
  @Override public void onClick(View v) {//可能没登陆跳转
    if(PreUtils.getBoolean("is_login",false,this)){
      mu_id = PreUtils.getString("u_id", "", this);
      mCartFragPresenter.refreshContent(mu_id);
    }else {
      startActivity(new Intent(this,LoginActivity.class));
    }
  }
  /**
   * Sets the final visibility first and then plays the slide animation on the bottom bar.
   */
  public void setButtomVisition(int visition,TranslateAnimation animation){
    cart_buttom.setVisibility(visition);
    cart_buttom.startAnimation(animation);
  }
}
