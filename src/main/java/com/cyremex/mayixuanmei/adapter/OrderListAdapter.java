/*
 * Binds order lines to ListView rows from three lists that share one index: product basics, an
 * optional detail entry for color and size, and a count. For each row, getView reuses or inflates
 * the row layout and picks a price from the stored role id and the product's plus tag. It then
 * fills in the image, name, price, count and color-size text. getCount uses only the basics list,
 * so the details and counts lists must be in the same order and at least as long.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.entry.CommodityDetail;
import com.cyremex.mayixuanmei.enums.CommodityEnums;
import com.cyremex.mayixuanmei.utils.CommonUtil;
import com.cyremex.mayixuanmei.utils.PreUtils;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CommodityBasic> commodityBasics;
    private List<CommodityDetail> commodityDetails;
    /**
     * Quantity for each row, read at the same position as commodityBasics.
     */
    private List<Integer> countList;

    /**
     * These working fields are overwritten on every getView call and hold only the row currently
     * being bound.
     */
    private int mNumber;
    private String mPrice;
    private CommodityBasic mCommodityBasic;
    private CommodityDetail mCommodityDetail;

    public OrderListAdapter(Context mContext, List<CommodityBasic> basics, List<CommodityDetail> details, List<Integer> list) {
        this.mContext = mContext;
        this.commodityBasics = basics;
        this.commodityDetails = details;
        this.countList = list;
    }

    @Override
    public int getCount() {
        // A null basics list gives an empty list instead of throwing.
        return commodityBasics == null ? 0 : commodityBasics.size();
    }

    @Override
    public Object getItem(int position) {
        return commodityBasics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // Child views are looked up only for a freshly inflated row; a recycled row brings back
        // its holder through the view tag set below.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_item, null);
            holder.number = convertView.findViewById(R.id.cart_number);
            holder.imageView = convertView.findViewById(R.id.cart_item_image);
            holder.shop_name = convertView.findViewById(R.id.cart_item_name);
            holder.price = convertView.findViewById(R.id.cart_item_price);
            holder.colorsize = convertView.findViewById(R.id.cart_item_shuxing);
            convertView.setTag(holder);

        } else {
            holder = (viewHolder) convertView.getTag();
        }
        mCommodityBasic = commodityBasics.get(position);
        mCommodityDetail = commodityDetails.get(position);
        // role 1 is an agency account
        if (PreUtils.getInt("u_roleid", 0, mContext) == 1) {

            mPrice = mCommodityBasic.getAngencyPrice();

        } else {
            mPrice = mCommodityBasic.getRetailPrice();
        }

        // The tag checks run after the role-based choice and override it. A seckill or groupon tag
        // uses its promotion price for every role. A three-day tag still starts from the role's
        // base price and passes it, with the sale date, to CommonUtil.getCommodityPrice.
        if (mCommodityBasic.getIsPlusTag().equals(CommodityEnums.SECKILL.getTag())) {
            mPrice = mCommodityBasic.getSeckillPrice();
        }
        if (mCommodityBasic.getIsPlusTag().equals(CommodityEnums.GROUPON.getTag())) {
            mPrice = mCommodityBasic.getGrouponPrice();
        }
        if (mCommodityBasic.getIsPlusTag().equals(CommodityEnums.THREEDAYS.getTag())) {
            if (PreUtils.getInt("u_roleid", 0, mContext) == 1) {

                mPrice = CommonUtil.getCommodityPrice(mCommodityBasic.getAngencyPrice(), mCommodityBasic.getSaleDate());

            } else {
                mPrice = CommonUtil.getCommodityPrice(mCommodityBasic.getRetailPrice(), mCommodityBasic.getSaleDate());
            }

        }
        mNumber = countList.get(position);
        // Every "small" in the URL becomes "large", so ".../small/a.jpg" loads ".../large/a.jpg".
        GlideImageLoader.loadTransfer(mContext, mCommodityBasic.getImageURL().replace("small", "large"), holder.imageView);

        holder.shop_name.setText(mCommodityBasic.getCommodityName());

        // Concatenating with "" turns any value into text; a null price shows as "null".
        holder.price.setText(mPrice + "");
        holder.number.setText(mNumber + "");


        if (mCommodityDetail != null) {

            // The text has the form color-size, so color "Red" and size "M" give "Red-M". A null
            // color blanks the whole text even when a size exists. A null size leaves "Red-".
            holder.colorsize.setText(mCommodityDetail.getCommodityColor() == null ? "" : (mCommodityDetail.getCommodityColor() + "-"
                    + (mCommodityDetail.getCommoditySize() == null ? "" : mCommodityDetail.getCommoditySize())));
        } else {
            // A row with no detail entry shows a lone dash.
            holder.colorsize.setText("-");
        }

        return convertView;
    }


    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    class viewHolder {
        private TextView shop_name;
        private TextView price;
        private TextView number;
        private ImageView imageView;


        private TextView colorsize;

    }


}
