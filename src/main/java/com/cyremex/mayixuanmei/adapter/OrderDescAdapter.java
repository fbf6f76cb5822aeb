/*
 * Lists the goods of one order in a ListView, pairing the commodity and the order detail at the
 * same index of an AppOrderDetailMix. Picture and name come from the commodity, while price,
 * quantity, colour and size come from the detail. Row views are recycled through convertView with
 * a holder stored in the view's tag.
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

public class OrderDescAdapter extends BaseAdapter {
    private AppOrderDetailMix datas;
    private Context mContext;

    public OrderDescAdapter(Context mContext,AppOrderDetailMix datas) {
        this.mContext = mContext;
        this.datas=datas;
    }

    public void setData(AppOrderDetailMix datas) {
        this.datas = datas;
    }
    @Override
    public int getCount() {
        // Row count follows the commodity list only, and is 0 while the data or that list is null.
        if(datas!=null&&datas.getOrderCommodityList()!=null){
            return datas.getOrderCommodityList().size();
        }
        return 0;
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        viewHolder viewHolder ;
        // A new row is inflated and its views looked up once; recycled rows take the holder back
        // from the tag.
        if (convertView==null){
            viewHolder = new viewHolder();
            view= LayoutInflater.from(mContext).inflate(R.layout.layout_order_desc_item,null);

            viewHolder.number = view.findViewById(R.id.cart_isnot_price);
            viewHolder.imageView = (ImageView)view. findViewById(R.id.cart_item_image);
            viewHolder.shop_name = view.findViewById(R.id.cart_item_name);
            viewHolder.price = view.findViewById(R.id.cart_item_price);
            viewHolder.shuxing = view.findViewById(R.id.cart_item_shuxing);

            view.setTag(viewHolder);

        }else{
            view = convertView;
            viewHolder=(OrderDescAdapter.viewHolder)view.getTag();

        }
        CommodityBasic commodityBasic=datas.getOrderCommodityList().get(i);
        // Uses the same index in the detail list, so that list must be at least as long as the
        // commodity list.
        AppOrderDetail appOrderDetail=datas.getOrderDetailList().get(i);
        //加载图片
        GlideImageLoader.loadTransfer(mContext,commodityBasic.getImageURL().replace("small","large"),viewHolder.imageView);
        viewHolder.shop_name.setText(commodityBasic.getCommodityName());
        viewHolder.price.setText(appOrderDetail.getCommodityPrice());
        // Quantity is converted to a string first so setText treats it as text.
        viewHolder.number.setText(String.valueOf(datas.getOrderDetailList().get(i).getBuyNum()));
        // Colour and size are joined by four spaces.
        viewHolder.shuxing.setText(appOrderDetail.getCommodityColor()+"    "+appOrderDetail.getCommoditySize());



        return view;
    }

    /**
     * Per-row view cache stored as the row's tag.
     */
    class viewHolder{
        private ImageView imageView;
        private TextView shop_name;
        private TextView price;
        private TextView shuxing;
        private TextView number;

    }
}
