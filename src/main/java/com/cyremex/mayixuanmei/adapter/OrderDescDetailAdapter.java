/*
 * Lists the goods of one order like OrderDescAdapter, and also decides for each line whether to
 * offer a return request and whether to show return progress. Both choices depend on the number of
 * detail lines, the order's status string and the line's detail status. Taps on the return button
 * go to the OnClickListener with the detail and an order-status code. Row views are recycled via
 * convertView with a holder stored in the view's tag.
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
import com.cyremex.mayixuanmei.entry.AppOrderDetail;
import com.cyremex.mayixuanmei.entry.AppOrderDetailMix;
import com.cyremex.mayixuanmei.entry.CommodityBasic;

public class OrderDescDetailAdapter extends BaseAdapter {
    private AppOrderDetailMix datas;
    private Context mContext;

    /**
     * Must be set before a return button can be tapped, since it is called without a null check.
     */
    private OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public OrderDescDetailAdapter(Context mContext, AppOrderDetailMix datas) {
        this.datas = datas;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        if (datas != null && datas.getOrderCommodityList() != null) {
            return datas.getOrderCommodityList().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return datas.getOrderCommodityList().get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        View view;
        viewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new viewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_order_desc_detail_item, null);

            viewHolder.number = view.findViewById(R.id.cart_isnot_price);
            viewHolder.order_desc_detial_apply = view.findViewById(R.id.order_desc_detial_apply);
            viewHolder.imageView = view.findViewById(R.id.cart_item_image);
            viewHolder.shop_name = view.findViewById(R.id.cart_item_name);
            viewHolder.detail_description = view.findViewById(R.id.detail_description);
            viewHolder.price = view.findViewById(R.id.cart_item_price);
            viewHolder.shuxing = view.findViewById(R.id.cart_item_shuxing);

            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (OrderDescDetailAdapter.viewHolder) view.getTag();

        }
        CommodityBasic commodityBasic = datas.getOrderCommodityList().get(i);
        // The detail is taken at the same index, so the detail list must be at least as long as
        // the commodity list.
        AppOrderDetail appOrderDetail = datas.getOrderDetailList().get(i);
        //加载图片
        GlideImageLoader.loadTransfer(mContext, commodityBasic.getImageURL().replace("small", "large"), viewHolder.imageView);
        viewHolder.shop_name.setText(commodityBasic.getCommodityName());
        viewHolder.price.setText(appOrderDetail.getCommodityPrice());
        viewHolder.number.setText(String.valueOf(appOrderDetail.getBuyNum()));
        viewHolder.shuxing.setText(appOrderDetail.getCommodityColor() + "-" + appOrderDetail.getCommoditySize());

        // The button shows only when the order has more than one line, its status is "1" or "2",
        // and this line's status is 0. For example, two lines with order status "2" and line
        // status 0 show it, while a single-line order never does. Both branches set visibility
        // because recycled rows keep their last state.
        if (datas.getOrderDetailList().size() > 1 && (datas.getOrder().getOrderStatus().equals("1") || datas.getOrder().getOrderStatus().equals("2")) && appOrderDetail.getOrderDetailStatus() == 0) {
            //显示申请退货按钮
            viewHolder.order_desc_detial_apply.setVisibility(View.VISIBLE);

        } else {
            viewHolder.order_desc_detial_apply.setVisibility(View.GONE);
        }

        // Same order conditions, but for line status 3, 4 or 5: status 5 shows the completed text,
        // and 3 or 4 show the in-progress text. For example, order status "1" with line status 4
        // gives the in-progress text.
        if (datas.getOrderDetailList().size() > 1 && (datas.getOrder().getOrderStatus().equals("1") || datas.getOrder().getOrderStatus().equals("2"))
                && (appOrderDetail.getOrderDetailStatus() == 3 || appOrderDetail.getOrderDetailStatus() == 4|| appOrderDetail.getOrderDetailStatus() == 5)) {
            if(appOrderDetail.getOrderDetailStatus()==5){
                viewHolder.detail_description.setText("退单已完成");
            }else{
                viewHolder.detail_description.setText("退单处理中");
            }
            viewHolder.detail_description.setVisibility(View.VISIBLE);
        } else {
            viewHolder.detail_description.setVisibility(View.GONE);

        }
        // Rebinding replaces the listener, so a recycled row reports its current line. The second
        // argument is 1 for order status "1" and 2 for any other status.
        viewHolder.order_desc_detial_apply.setOnClickListener(view1 -> mOnClickListener.onApplyOrder(appOrderDetail, datas.getOrder().getOrderStatus().equals("1") ? 1 : 2));


        return view;
    }

    class viewHolder {
        private ImageView imageView;
        private TextView shop_name;
        private TextView price;
        private TextView shuxing;
        private TextView number;
        private TextView order_desc_detial_apply;
        private TextView detail_description;

    }

    /**
     * Receives return requests; the int parameter carries the order-status code from getView, not
     * a row index.
     */
    public interface OnClickListener {

        void onApplyOrder(AppOrderDetail appOrderDetail, int position);
    }


}
