/*
 * Backs a list view of shopping-cart rows, drawing each row from the cart entry at its position
 * and joining it by id to a commodity basic entry and a commodity detail entry. Each row shows
 * image, name, a role-dependent price, quantity, stock and colour-size. A static map from position
 * to boolean holds which rows are checked. Checkbox clicks, the plus and minus buttons and
 * setCheckAll all change state and then call jisuanPrice, which sums the price and quantity of the
 * checked rows and passes them to the OnPriceListener given to the constructor. getCartCount turns
 * the checked rows into a list of cart ids.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.AppUserCart;
import com.cyremex.mayixuanmei.entry.AppUserCartMix;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.entry.CommodityDetail;
import com.cyremex.mayixuanmei.enums.CommodityEnums;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;

import java.util.HashMap;

public class CartListAdapter extends BaseAdapter {
    private Context mContext;
    private boolean checkAll = false;
    /**
     * Per-row scratch values that each getView call overwrites before drawing that row.
     */
    private String mPrice;
    private int mNumber;
    /**
     * Static, so it is shared by every instance. The constructor and setCheckAll each replace it,
     * and jisuanPrice and getCartCount walk keys 0..size()-1, so it needs one entry per row
     * position.
     */
    public static HashMap<Integer, Boolean> isSelected;
    private OnPriceListener mOnPriceListener;
    /**
     * Also static, so constructing another CartListAdapter replaces the cart data that every
     * instance's getView and click listeners read.
     */
    private static AppUserCartMix mAppUserCartMix;
    /**
     * Scratch for the row being drawn in getView; btn_Event looks up its own local copies instead.
     */
    private AppUserCart mAppUserCart;
    private CommodityBasic mCommodityBasic;
    private CommodityDetail mCommodityDetail;

    public CartListAdapter(Context context,
            AppUserCartMix appUserCartMix, OnPriceListener onPriceListener) {
        mContext = context;
        mOnPriceListener = onPriceListener;
        mAppUserCartMix = appUserCartMix;
        //初始化
        isSelected = new HashMap<Integer, Boolean>();
        // A null or empty cart list leaves the selection map empty, matching the zero rows
        // getCount then reports.
        if (mAppUserCartMix.getUserCartList() != null
                && mAppUserCartMix.getUserCartList().size() > 0) {
            for (int i = 0; i < mAppUserCartMix.getUserCartList().size(); i++) {
                isSelected.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        // A null mix or a null cart list gives an empty list view rather than an exception.
        return (mAppUserCartMix != null && mAppUserCartMix.getUserCartList() != null) ?
                mAppUserCartMix.getUserCartList().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mAppUserCartMix.getUserCartList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final viewHolder viewHolder;
        // Inflate and look up the child views only for a new row; a recycled row gets them back
        // from its tag.
        if (convertView == null) {
            viewHolder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_cart_item, null);

            viewHolder.isnot_price = convertView.findViewById(R.id.cart_isnot_price);
            viewHolder.mLinea_isBianji = (LinearLayout) convertView
                    .findViewById(R.id.linear_isbianji);
            viewHolder.sell_out_tag = convertView.findViewById(R.id.sell_out_tag);
            viewHolder.imageView = convertView.findViewById(R.id.cart_item_image);
            viewHolder.shop_name = convertView.findViewById(R.id.cart_item_name);
            viewHolder.price = convertView.findViewById(R.id.cart_item_price);
            viewHolder.shuxing = convertView.findViewById(R.id.cart_item_shuxing);
            viewHolder.stock = convertView.findViewById(R.id.cart_item_stock);
            viewHolder.mCheckBox = convertView.findViewById(R.id.cart_item_check);
            viewHolder.mEditText = convertView.findViewById(R.id.cart_item_count);
            viewHolder.btn_add = convertView.findViewById(R.id.cart_item_add);
            viewHolder.btn_minu = convertView.findViewById(R.id.cart_item_minu);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }

        //只有在编辑状态，显示编辑部分的布局
        if (Config.is_Edit) {
            // Config.is_Edit is read on every draw, so a change to it shows once the list redraws.
            viewHolder.mLinea_isBianji.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mLinea_isBianji.setVisibility(View.GONE);
        }
        // The basic and detail entries are matched by id, and the last match in each list wins. A
        // row whose detail is not listed shows no colour or size and is sold out.
        mAppUserCart = mAppUserCartMix.getUserCartList().get(position);
        for (CommodityBasic item : mAppUserCartMix.getCommodityBasicList()) {
            if (mAppUserCart.getCommodityID().equals(item.getId())) {
                mCommodityBasic = item;
            }
        }
        // Reset first, because the field still holds the previous row's detail and would otherwise
        // be reused when no id matches.
        mCommodityDetail = null;
        for (CommodityDetail item : mAppUserCartMix.getCommodityDetailList()) {
            if (mAppUserCart.getCommodityDetailID().equals(item.getId())) {
                mCommodityDetail = item;
            }
        }

        //判断是代理还是散播用户
        if (PreUtils.getInt("u_roleid", 0, mContext) == 1) {
            // A stored role id of 1 selects the agency price. Any other value, including the
            // default 0 when nothing is stored, selects the retail price.
            mPrice = mCommodityBasic.getAngencyPrice();
        } else {
            mPrice = mCommodityBasic.getRetailPrice();
        }
        //如果是秒杀商品
        if (mCommodityBasic.getIsPlusTag().equals(CommodityEnums.SECKILL.getTag())) {
            // The seckill price replaces whichever role price was chosen above.
            mPrice = mCommodityBasic.getSeckillPrice();
        }
        mNumber = mAppUserCart.getBuyNum();

        // Every occurrence of "small" in the URL becomes "large" before loading.
        GlideImageLoader.loadTransfer(mContext, mCommodityBasic.getImageURL().replace("small", "large"),
                viewHolder.imageView);
        viewHolder.shop_name.setText(mCommodityBasic.getCommodityName());
        viewHolder.price.setText(mPrice);
        viewHolder.isnot_price.setText(mNumber + "");
        viewHolder.mEditText.setText(mNumber + "");

        //判断库存
        int stock = mCommodityDetail == null ? 0 : mCommodityDetail.getCommodityStock();
        viewHolder.stock.setText(stock + "");
        // A stock of zero or less, which includes the missing-detail case, shows the sold-out tag.
        if (stock > 0) {
            viewHolder.sell_out_tag.setVisibility(View.GONE);
        } else {
            viewHolder.sell_out_tag.setVisibility(View.VISIBLE);
        }

        //显示颜色-尺码
        viewHolder.shuxing.setText(mCommodityDetail == null ? "" :
                mCommodityDetail.getCommodityColor() + "-" + mCommodityDetail.getCommoditySize());
        // The map must hold an entry for this position, because a missing key would unbox null.
        viewHolder.mCheckBox.setChecked(isSelected.get(position));
        // Listeners are bound again on each draw because a recycled view still carries the
        // handlers bound to its previous position.
        checkBox(viewHolder.mCheckBox, position);
        //每个item的处理事件
        btn_Event(position, viewHolder);

        return convertView;
    }

    /**
     * Keeps the quantity within 1..stock. If no detail matches the cart row's detail id, the
     * method clears the row's listeners and returns.
     */
    private void btn_Event(final int position, viewHolder viewHolder) {

        final AppUserCart mAppUserCart = mAppUserCartMix.getUserCartList().get(position);
        CommodityDetail mCommodityDetail = null;
        // Unlike getView, this lookup stops at the first match.
        for (CommodityDetail item : mAppUserCartMix.getCommodityDetailList()) {
            if (item.getId().equals(mAppUserCart.getCommodityDetailID())) {
                mCommodityDetail =item;
                break;
            }
        }
        final CommodityDetail finalMCommodityDetail = mCommodityDetail;
        //没有对应的规格时不设置点击事件
        if (finalMCommodityDetail == null) {
            // Clearing the listeners keeps a recycled view from running the previous row's
            // handlers.
            viewHolder.btn_add.setOnClickListener(null);
            viewHolder.btn_minu.setOnClickListener(null);
            return;
        }
        viewHolder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int buyNum = mAppUserCart.getBuyNum();
                //如果点击加号的时候，购买数量小于库存数量，我们才能让数量加1，否则就不行
                if (buyNum < finalMCommodityDetail.getCommodityStock()) {
                    buyNum++;
                    AppUserCart appUserCart = mAppUserCartMix.getUserCartList().get(position);
                    appUserCart.setBuyNum(buyNum);
                    jisuanPrice();
                    notifyDataSetChanged();
                }
            }
        });

        viewHolder.btn_minu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int buyNum = mAppUserCart.getBuyNum();
                //判断购买数量，当大于1的时候才让数量减1，否则不变
                if (buyNum > 1) {
                    buyNum--;
                } else {
                    buyNum = 1;
                }
                AppUserCart appUserCart = mAppUserCartMix.getUserCartList().get(position);
                appUserCart.setBuyNum(buyNum);
                jisuanPrice();
                notifyDataSetChanged();
            }
        });
    }

    public void checkBox(CheckBox mCheckBox, final int position) {

        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox toggles its own checked state on click, so flipping the map entry
                // here keeps the two in step.
                if (isSelected.get(position)) {
                    isSelected.put(position, false);
                } else {
                    isSelected.put(position, true);
                }
                jisuanPrice();

            }
        });
    }

    /**
     * 给商品的总金额合数量赋值，回调接口传值到外层
     */
    private void jisuanPrice() {
        int price = 0;
        int number = 0;
        // Walks positions 0..size()-1 of the map, so its keys must match the cart list positions.
        for (int i = 0; i < isSelected.size(); i++) {
            if (isSelected.get(i)) {
                AppUserCart appUserCart = mAppUserCartMix.getUserCartList().get(i);
                // Each basic entry whose id matches adds a line price.
                for (CommodityBasic item : mAppUserCartMix.getCommodityBasicList()) {
                    if (appUserCart.getCommodityID().equals(item.getId())) {
                        // Prices are parsed as whole numbers. Example: retail user, buyNum 3,
                        // retail "20" gives 60; if the item is seckill with "15", the line becomes
                        // 45 instead.
                        int linePrice = PreUtils.getInt("u_roleid", 0, mContext) == 1 ?
                                (appUserCart.getBuyNum() * Integer
                                        .parseInt(item.getAngencyPrice())) :
                                (appUserCart.getBuyNum() * Integer
                                        .parseInt(item.getRetailPrice()))
                                ;
                        if (item.getIsPlusTag().equals(CommodityEnums.SECKILL.getTag())) {
                            linePrice =
                                    appUserCart.getBuyNum() * Integer
                                            .parseInt(item.getSeckillPrice());
                        }
                        price += linePrice;
                    }
                }
                // Counts units bought rather than rows, and is added even when no basic entry
                // matched.
                number += appUserCart.getBuyNum();
            }
        }
        // Called even when nothing is checked, then with 0 and 0.
        mOnPriceListener.updatePrice(price, number);
    }

    class viewHolder {
        private TextView isnot_price;
        private LinearLayout mLinea_isBianji;
        private ImageView imageView;
        private TextView shop_name;
        private TextView shuxing;
        private TextView price;
        private TextView stock;
        private CheckBox mCheckBox;
        private EditText mEditText;
        private Button btn_add, btn_minu;
        private LinearLayout sell_out_tag;
    }

    public interface OnPriceListener {
        void updatePrice(int Price, int Number);
    }

    /**
     * 当全选按钮被点击的时候，我们就将所有条目都变为选中或者不选中
     */
    public void setCheckAll(boolean isCheck) {

        // A null or empty cart list leaves the new map empty and does not notify the listener.
        isSelected = new HashMap<Integer, Boolean>();
        if (mAppUserCartMix != null
                && mAppUserCartMix.getUserCartList() != null
                && mAppUserCartMix.getUserCartList().size() > 0) {
            for (int i = 0; i < mAppUserCartMix.getUserCartList().size(); i++) {
                isSelected.put(i, isCheck);
            }
            jisuanPrice();
        }
    }

    /**
     * 获取已选中的ID
     */
    public String getCartCount() {
        // Example: checked rows with cart ids 7 and 9 give "7,9," with a trailing comma; no
        // checked rows give "".
        String SelectedIdStr = "";
        for (int i = 0; i < isSelected.size(); i++) {
            if (isSelected.get(i)) {
                AppUserCart appUserCart = mAppUserCartMix.getUserCartList().get(i);
                //购物车表的ID
                SelectedIdStr += appUserCart.getId() + ",";
            }
        }
        return SelectedIdStr;
    }
}
