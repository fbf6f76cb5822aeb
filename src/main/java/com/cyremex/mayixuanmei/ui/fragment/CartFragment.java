/*
 * Shows the user's cart in a swipe-to-delete list and turns the checked lines into an order. A
 * CartFragPresenter loads the data and answers through showContent, refreshContent and showFaile,
 * which post messages 1, 3 and 2 to mHandler so that views change only inside handleMessage.
 * Message 1 rebuilds the adapter or shows the empty view, 2 shows the empty view, and 3 checks the
 * checked lines against freshly loaded data before opening OrderActivity. The adapter reports
 * totals back through updatePrice, and the edit toggle saves quantities through updataCart, with
 * the presenter answering through showUpdateSucc or showUpdateFail. A registered receiver reloads
 * the cart on two broadcast actions.
 */
package com.cyremex.mayixuanmei.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cyremex.mayixuanmei.entry.AppUserCart;
import com.cyremex.mayixuanmei.entry.AppUserCartMix;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.entry.CommodityDetail;
import com.cyremex.mayixuanmei.enums.CommodityEnums;
import com.cyremex.mayixuanmei.mvp.presenter.CartFragPresenter;
import com.cyremex.mayixuanmei.mvp.view.ICartFragView;
import com.cyremex.mayixuanmei.springview.MyHeader;
import com.cyremex.mayixuanmei.ui.activity.CommodityActivity;
import com.cyremex.mayixuanmei.ui.activity.LoginActivity;
import com.cyremex.mayixuanmei.ui.activity.OrderActivity;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;
import com.cyremex.mayixuanmei.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartFragment extends Fragment implements ICartFragView, CartListAdapter.OnPriceListener, View.OnClickListener {
    View view;
    private SwipeMenuListView mListView;
    private Button btn_jiesuan;
    private CheckBox mCheckBox;
    private AppUserCartMix mAppUserCartMix;
    private CartListAdapter mCartListAdapter;
    private Handler mHandler;
    private TextView cart_tv_titol;
    private RelativeLayout cart_buttom;
    private boolean isBianji = true;
    private CartFragPresenter mCartFragPresenter;
    private String mu_id;
    private SpringView springView;
    private LinearLayout nodata;
    private TranslateAnimation mshowAnimation;
    private TranslateAnimation mHiddenAction;
    private AppUserCartMix rAppUserCartMix;
    private BroadCast mBroadCast;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cart, container, false);
        initHandler();
        initView();
        initEvent();
        initAnimal();
        if (mBroadCast == null) initBroadCast(); // once: onDestroy unregisters the one receiver
        // Runs last because the presenter is only created here, and its answers post to mHandler,
        // which initHandler must already have made.
        initData();
        return view;
    }

    private void initData() {
        // The user ID is read from preferences on each load; an empty string is passed on as it is
        // when none is stored.
        mu_id = PreUtils.getString("u_id", "", getContext());
        mCartFragPresenter = new CartFragPresenter(this);
        mCartFragPresenter.showContent(mu_id);
    }

    private void initAnimal() {
        // Slides the bottom bar up from one parent height below into place over 400 ms;
        // mHiddenAction moves it back down by one parent height over 500 ms.
        mshowAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        mshowAnimation.setDuration(400);

        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        mHiddenAction.setDuration(500);
    }

    private void initHandler() {
        // A Handler made without a Looper binds to the thread that creates it, which is the main
        // thread in onCreateView, so presenter answers from any thread reach the views here.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Resets the select-all box and the totals first, so figures from the previous
                    // list do not stay on screen after a reload.
                    clear();
                    mAppUserCartMix = null;
                    mAppUserCartMix = (AppUserCartMix) msg.obj;
                    // A null mix, a null cart list and an empty cart list all end in the empty
                    // view instead of the list.
                    if (mAppUserCartMix == null || mAppUserCartMix.getUserCartList() == null || mAppUserCartMix.getUserCartList().size() <= 0) {
                        springView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    } else {
                        // A new adapter is built on each load, with this fragment as its price
                        // listener, so totals flow back through updatePrice.
                        mCartListAdapter = new CartListAdapter(getContext(), mAppUserCartMix, CartFragment.this);
                        mListView.setAdapter(mCartListAdapter);
                        springView.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                    }
                }
                if (msg.what == 2) {
                    springView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
                //重新获取对比数据
                if (msg.what == 3) {
                    // The static isSelected map is read by index i of the freshly loaded list, so
                    // this check relies on that list keeping the order of the one on screen.
                    rAppUserCartMix = (AppUserCartMix) msg.obj;
                    List<CommodityBasic> commodityBasicList = new ArrayList<>();
                    List<CommodityDetail> commodityDetailList = new ArrayList<>();
                    List<Integer> num = new ArrayList<>();
                    int price = 0;
                    for (int i = 0; i < rAppUserCartMix.getUserCartList().size(); i++) {
                        if (CartListAdapter.isSelected.get(i)) {
                            String buyBasicId = rAppUserCartMix.getUserCartList().get(i).getCommodityID();
                            String buyDetailId = rAppUserCartMix.getUserCartList().get(i).getCommodityDetailID();
                            for (CommodityBasic commodityBasic : rAppUserCartMix.getCommodityBasicList()) {
                                if (commodityBasic.getId().equals(buyBasicId)) {
                                    int p = 0;
                                    // Role ID 1 pays the agency price and others the retail price,
                                    // and a seckill tag overrides both; for example, buyNum 3 at
                                    // retail "25" gives 75, or 60 if the seckill price is "20".
                                    // Integer.parseInt needs whole-number strings.
                                    if (PreUtils.getInt("u_roleid", 0, getContext()) == 1) {
                                        p = rAppUserCartMix.getUserCartList().get(i).getBuyNum() * Integer.parseInt(commodityBasic.getAngencyPrice());
                                    } else {
                                        p = rAppUserCartMix.getUserCartList().get(i).getBuyNum() * Integer.parseInt(commodityBasic.getRetailPrice());
                                    }
                                    //对秒杀商品价格的处理
                                    if (commodityBasic.getIsPlusTag().equals(CommodityEnums.SECKILL.getTag())) {
                                        p = rAppUserCartMix.getUserCartList().get(i).getBuyNum() * Integer.parseInt(commodityBasic.getSeckillPrice());
                                    }
                                    price += p;
                                    commodityBasicList.add(commodityBasic);
                                    // Only the first basic with a matching ID is priced and added.
                                    break;
                                }
                            }
                            //判断每个购物车的库存是否充足
                            for (CommodityDetail commodityDetail : rAppUserCartMix.getCommodityDetailList()) {
                                if (commodityDetail.getId().equals(buyDetailId)) {
                                    int buynum = rAppUserCartMix.getUserCartList().get(i).getBuyNum();
                                    int stock = commodityDetail.getCommodityStock();
                                    if (buynum > stock) {
                                        Utils.showSnackbar(getActivity(), "部分商品库存不足!");
                                        return;
                                    }
                                    commodityDetailList.add(commodityDetail);
                                }
                            }
                            num.add(rAppUserCartMix.getUserCartList().get(i).getBuyNum());
                        }
                    }
                    // When no checked line matched a commodity, nothing is opened.
                    if (!commodityBasicList.isEmpty()) {
                        Intent intent = new Intent(getContext(), OrderActivity.class);
                        // The cart IDs come from the adapter on screen, while the goods, details
                        // and counts come from the fresh data.
                        String carts_id = mCartListAdapter.getCartCount();
                        intent.putExtra("cartTopay", "cartTopay");
                        intent.putExtra("carts_id", carts_id);
                        intent.putExtra("commodityList", (Serializable) commodityBasicList);
                        intent.putExtra("detailList", (Serializable) commodityDetailList);
                        intent.putExtra("countList", (Serializable) num);
                        // The total goes on as a string.
                        intent.putExtra("price", "" + price);
                        startActivity(intent);
                    }

                }
            }
        };
    }

    private void initEvent() {
        btn_jiesuan.setOnClickListener(this);
        // clear() also fires this listener through setChecked(false), so it acts on the current
        // adapter or returns when there is none.
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 购物车为空时还没有适配器
            if (mCartListAdapter == null) {
                return;
            }
            if (isChecked) {
                mCartListAdapter.setCheckAll(true);
            } else {
                //当前状态时全选，  点击后，全选取消
                mCartListAdapter.setCheckAll(false);
            }
            mCartListAdapter.notifyDataSetChanged();
        });
        mListView.setOnItemClickListener((parent, view1, position, id) -> {
            // The position indexes the list shown from mAppUserCartMix; when no basic matches, a
            // null extra is sent to CommodityActivity.
            String itemId = mAppUserCartMix.getUserCartList().get(position).getCommodityID();
            CommodityBasic commodityBasic = null;
            for (CommodityBasic u : mAppUserCartMix.getCommodityBasicList()) {
                if (itemId.equals(u.getId())) {
                    commodityBasic = u;
                    break;
                }
            }
            Intent intent = new Intent(getContext(), CommodityActivity.class);
            intent.putExtra("commodityBasic", commodityBasic);
            startActivity(intent);

        });
        mListView.setOnMenuItemClickListener((position, menu, index) -> {
            // Only menu index 0, the single delete item made in initView, does anything.
            AppUserCart appUserCart = mAppUserCartMix.getUserCartList().get(position);
            switch (index) {
                case 0:
                    mCartFragPresenter.DeleteCart(appUserCart.getId(), mu_id);
                    break;
            }
            return false;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void initView() {
        mListView = view.findViewById(R.id.cart_listView);
        btn_jiesuan = view.findViewById(R.id.cart_b_jiesuan);
        mCheckBox = view.findViewById(R.id.cart_b_check);
        cart_tv_titol = view.findViewById(R.id.cart_tv_titol);
        cart_buttom = view.findViewById(R.id.cart_buttom);
        springView = view.findViewById(R.id.springview);
        nodata = view.findViewById(R.id.nodata);
        //设置跟随回弹动画样式
        springView.setType(SpringView.Type.FOLLOW);
        //设置刷新监听
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // The header is closed at once, without waiting for the reload's answer.
                mCartFragPresenter.showContent(mu_id);
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadmore() {

            }
        });
        springView.setHeader(new MyHeader(getContext(), R.drawable.progressbar, R.drawable.refresh_head_arrow));
        // Each row's menu gets one delete item, 120 pixels wide.
        SwipeMenuCreator creator = menu -> {
            new SwipeMenuItem(getContext());
            // create "delete" item
            SwipeMenuItem item = new SwipeMenuItem(getContext());
            item.setBackground(R.color.base_color_7);
            item.setWidth((120));
            item.setIcon(R.drawable.ic_delete);
            // add to menu
            menu.addMenuItem(item);
        };
        // set creator
        mListView.setMenuCreator(creator);
    }


    public void clear() {
        mCheckBox.setChecked(false);
        // The total is reset to the text "0.0", while updatePrice later writes whole numbers.
        cart_tv_titol.setText("0" + ".0");
        btn_jiesuan.setText("结算(0)");
    }

    @Override
    public void updatePrice(int price, int number) {
        // Called by the adapter whenever the checked set or quantities change; the price is shown
        // as a plain integer.
        cart_tv_titol.setText(price + "");
        btn_jiesuan.setText("结算(" + number + ")");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadCast != null) {
            try {
                // Any exception from unregistering is ignored, so teardown goes on even when the
                // receiver is no longer registered with this activity.
                getActivity().unregisterReceiver(mBroadCast);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * isBianji true means not editing. Entering edit mode hides the bottom bar. Leaving it sends
     * every quantity to the server, and the bar comes back in showUpdateSucc or showUpdateFail
     * (at once when there is no cart to save).
     */
    public void setIsBianji() {
        if (isBianji == true) {
            // The shared static flag Config.is_Edit is kept in step with isBianji on both
            // branches.
            Config.is_Edit = true;
            isBianji = false;
            setButtomVisition(View.GONE, mHiddenAction);
        } else {
            Config.is_Edit = false;
            isBianji = true;
            updataCart();
        }
    }

    private void updataCart() {
        // The ID and count lists are index-aligned and cover every cart line, not only the
        // selected ones. An empty cart has no adapter and nothing to save.
        if (mCartListAdapter == null) {
            setButtomVisition(View.VISIBLE, mshowAnimation);
            return;
        }
        List<String> mIdList = new ArrayList<>();
        List<Integer> mCountList = new ArrayList<>();
        for (int i = 0; i < mCartListAdapter.getCount(); i++) {
            final AppUserCart item = (AppUserCart) mCartListAdapter.getItem(i);
            mIdList.add(item.getId());
            mCountList.add(item.getBuyNum());
        }
        // The presenter answers with showUpdateSucc or showUpdateFail, either of which brings the
        // bottom bar back.
        mCartFragPresenter.updataCart(mIdList, mCountList);
    }

    @Override
    public void showUpdateSucc() {
        setButtomVisition(View.VISIBLE, mshowAnimation);
        // The adapter is not null here, since updataCart returns early without calling the
        // presenter when there is none.
        mCartListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showUpdateFail() {
        setButtomVisition(View.VISIBLE, mshowAnimation);
        // Reloads from the server so the list shows the saved quantities again and not the failed
        // edits.
        mCartFragPresenter.showContent(mu_id);
        Utils.showSnackbar(getActivity(), "购物车编辑失败，请重试!");
    }

    @Override
    public void showContent(AppUserCartMix appUserCartMix) {
        // obtainMessage takes a message from the shared pool instead of allocating one.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = appUserCartMix;
        mHandler.sendMessage(msg);
    }

    @Override
    public void refreshContent(AppUserCartMix appUserCartMix) {
        Message msg = mHandler.obtainMessage();
        msg.what = 3;
        msg.obj = appUserCartMix;
        mHandler.sendMessage(msg);
    }

    private void initBroadCast() {
        IntentFilter filter = new IntentFilter();
        // Both actions lead to the same reload in BroadCast.
        filter.addAction("PERSONFRAGMENT_UPDATEUI");
        filter.addAction("ADDCART_DATA");
        mBroadCast = new BroadCast();
        getActivity().registerReceiver(mBroadCast, filter);
    }


    @Override
    public void showFaile(String msg) {
        // The error text is not used; the message only switches to the empty view.
        Message message = mHandler.obtainMessage();
        message.what = 2;
        mHandler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        // A logged-in user's ID is read again because it may have changed since the last load;
        // refreshContent comes back as message 3, which checks stock and opens the order.
        if (PreUtils.getBoolean("is_login", false, getContext())) {
            mu_id = PreUtils.getString("u_id", "", getContext());
            mCartFragPresenter.refreshContent(mu_id);
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Sets the visibility first, then plays the given animation on the bar.
     */
    public void setButtomVisition(int visible, TranslateAnimation showAnimation) {
        cart_buttom.setVisibility(visible);
        cart_buttom.startAnimation(showAnimation);
    }

    public class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either registered action reloads the cart for whatever user ID is stored now.
            mu_id = PreUtils.getString("u_id", "", getContext());
            mCartFragPresenter.showContent(mu_id);
        }
    }
}
