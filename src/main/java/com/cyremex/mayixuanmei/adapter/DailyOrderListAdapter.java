/*
 * Shows one row per daily order, with its order number, creation time, total and a thumbnail. The
 * thumbnail is the image of the first commodity in the order. The adapter keeps the caller's list
 * by reference, so changes to that list show after the owner calls notifyDataSetChanged. Each row
 * sets or clears every field it shows, so a recycled view does not keep the previous order's data.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.AppOrderDetailMix;
import com.cyremex.mayixuanmei.pay.OrderUtils;

import java.util.List;
import java.util.Random;

/**
 * 日订单 Adapter
 */
public class DailyOrderListAdapter extends BaseAdapter {
    private Context mContext;
    private List<AppOrderDetailMix> orderDetailMixList;
    private LayoutInflater mInflater;
    private Random mRandom;

    /**
     * Stores the caller's list as is.
     */
    public DailyOrderListAdapter(Context context, List<AppOrderDetailMix> orderList) {
        mContext = context;
        orderDetailMixList = orderList;
        mInflater = LayoutInflater.from(mContext);
        mRandom = new Random();
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return orderDetailMixList == null ? 0 : orderDetailMixList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderDetailMixList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder viewHolder;
        // Views are looked up only for a new row; a recycled row reuses the holder stored in its
        // tag.
        if (convertView == null) {
            viewHolder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_order_daily_item, null);
            viewHolder.order_number = (TextView) convertView
                    .findViewById(R.id.order_item_no_number);
            viewHolder.order_time = (TextView) convertView
                    .findViewById(R.id.order_item_no_time);
            viewHolder.mLinearLayout_bg = (RelativeLayout) convertView
                    .findViewById(R.id.linear_bg);
            viewHolder.order_price = (TextView) convertView
                    .findViewById(R.id.order_price);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.order_item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }

        // Each order entry must have a non-null order, because its number, time and total are read
        // from it.
        AppOrderDetailMix mAppOrderDetailMix = orderDetailMixList.get(position);

        viewHolder.order_number.setText(mAppOrderDetailMix.getOrder().getOrderNumber());

        //获取日订单内的一个商品，目的是为了拿到URL字段
        String url = "";
        // The first commodity's image stands for the whole order.
        if (mAppOrderDetailMix.getOrderCommodityList() != null
                && mAppOrderDetailMix.getOrderCommodityList().size() > 0) {
            url = mAppOrderDetailMix.getOrderCommodityList().get(0).getImageURL();
        }
        // No image load is started when the order has no commodities; a recycled row's image is
        // cleared.
        if (url != "") {
            GlideImageLoader.loadTransfer(mContext, url, viewHolder.imageView);
        } else {
            Glide.clear(viewHolder.imageView);
        }
        // A missing creation time sets empty text, which keeps a recycled row from showing an
        // older time.
        if (mAppOrderDetailMix.getOrder().getCreateTime() != null) {
            // The time is formatted by OrderUtils.getdate.
            viewHolder.order_time
                    .setText(OrderUtils.getdate(mAppOrderDetailMix.getOrder().getCreateTime()));
        } else {
            viewHolder.order_time
                    .setText("");
        }
        // The total is shown exactly as the string the order holds.
        viewHolder.order_price.setText(mAppOrderDetailMix.getOrder().getOrderTotal());
        return convertView;
    }

    class viewHolder {
        private TextView order_number;
        private TextView order_time;
        private RelativeLayout mLinearLayout_bg;
        private TextView order_price;
        private ImageView imageView;
    }

}
