/*
 * Supplies rows for a list-style AdapterView from DeleteStockMix entries, each row showing an
 * image, commodity name, retail price, color and size, and store stock. Rows are inflated from
 * layout_stockdetail_item with the application context. A MyViewHolder stored in the row's tag
 * lets a recycled row skip the id lookups. getView fills every field on each call, so a recycled
 * row never keeps values from its previous item.
 */
package com.cyremex.mayixuanmei.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.DeleteStockMix;

import java.util.List;

public class StockDetailAdapter extends BaseAdapter {
    private String mPrice;
    private int mNumber;
    private List<DeleteStockMix> deleteStockMixList;
    public StockDetailAdapter(List<DeleteStockMix> deleteStockMixList){
        this.deleteStockMixList=deleteStockMixList;
    }
    @Override
    public int getCount() {
        // The list must be non-null; size and get are called on it without a check.
        return deleteStockMixList.size();
    }

    @Override

    public Object getItem(int i) {
        return deleteStockMixList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyViewHolder viewHolder=null;
        // A null view means nothing can be recycled: inflate a new row, look up its views once and
        // keep them in the tag.
        if(view==null){
            viewHolder=new MyViewHolder();
            view= LayoutInflater.from(App.getContext()).inflate(R.layout.layout_stockdetail_item,null);
            //初始化控件
            viewHolder.imageView=view.findViewById(R.id.deletestock_item_image);
            viewHolder.shop_name=view.findViewById(R.id.deletestock_item_name);
            viewHolder.price=view.findViewById(R.id.deletestock_item_price);
            viewHolder.shuxing=view.findViewById(R.id.deletestock_item_shuxing);
            viewHolder.stock=view.findViewById(R.id.deletestock_item_stock);
            view.setTag(viewHolder);
        }else{
            // A recycled row already carries its holder from the first inflate, so no lookup is
            // repeated.
            viewHolder=(MyViewHolder)view.getTag();
        }
        //设置TextVIew
        mPrice = deleteStockMixList.get(i).getRetailprice();
        mNumber = deleteStockMixList.get(i).getBuyNum();
        // Each "small" in the URL becomes "large", so the larger image is shown.
        viewHolder.imageView.setImageURI(deleteStockMixList.get(i).getImageurl().replace("small","large"));
        viewHolder.shop_name.setText(deleteStockMixList.get(i).getCommodityname());
        viewHolder.price.setText(mPrice);
        // Concatenating with an empty string turns the stock value into text before setText.
        viewHolder.stock.setText(""+deleteStockMixList.get(i).getStorestock());
        // Color and size are joined with a hyphen, so red and XL appear as red-XL.
        viewHolder.shuxing.setText(deleteStockMixList.get(i).getCommoditycolor() + "-" + deleteStockMixList.get(i).getCommoditysize());
        return view;
    }

    class MyViewHolder{

        private SimpleDraweeView imageView;
        private TextView shop_name;
        private TextView price;
        private TextView shuxing;
        private TextView stock;

    }

}
