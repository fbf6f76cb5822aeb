/*
 * Shows product summaries in a RecyclerView grid, one layout_grid_procts_item cell per
 * CommodityBasic, with name, tag, price, stock count and a picture loaded through
 * GlideImageLoader. Taps on a whole cell go to the registered OnItemClickListener with the cell's
 * current position. The list is kept by reference, so resetData and addData edit the caller's
 * list.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.CommodityBasic;

import java.util.List;

public class MyRecyclerAdapter extends RecyclerView.Adapter<MyViewholder> {

    private List<CommodityBasic> lists;
    private Context mContext;

    public MyRecyclerAdapter(Context mContext,List<CommodityBasic> lists) {
        this.lists = lists;
        this.mContext = mContext;
    }

    public MyRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setLists(List<CommodityBasic> lists) {
        this.lists = lists;
    }
    public interface OnItemClickListener{
        void ItemClickListener(View view, int position);
    }

    private OnItemClickListener mListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    @Override
    public MyViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局，传给viewholder获得控件
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_procts_item,parent,false);

        return new MyViewholder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewholder viewholder, int position) {
        //数据控件绑定
        final CommodityBasic commodityBasic = lists.get(position);
        viewholder.mtitle.setText(commodityBasic.getCommodityName());
        viewholder.mtag.setText(commodityBasic.getCommodityTag());
        viewholder.mprice.setText(commodityBasic.getAngencyPrice());
        // Stock is turned into a string first so setText receives text.
        viewholder.total.setText(String.valueOf(commodityBasic.getCommodityStock()));
        // Every occurrence of "small" in the URL becomes "large" before the image is loaded.
        GlideImageLoader.loadTransfer(mContext,commodityBasic.getImageURL().replace("small","large"), viewholder.mImage);
        //item点击事件
        if (mListener != null){
            viewholder.itemView.setOnClickListener(view -> {
                int pos = viewholder.getLayoutPosition();
                mListener.ItemClickListener(viewholder.itemView,pos);
            });
        }
    }

    public void resetData(){
        // Clears the list in place without notifying; follow with addData or a notify call.
        if(lists!=null&&lists.size()>0){
            lists.removeAll(lists);
        }
    }
    //添加数据
    public void addData(List<CommodityBasic> listdata) {
       // Requires a non-null list; appends to it and redraws every cell.
       lists.addAll(listdata);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }
}
