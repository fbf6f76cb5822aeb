/*
 * Feeds a RecyclerView with flash-sale products; each CommodityMixPlus pairs a basic product
 * record with its seckill timing and price. onBindViewHolder builds a start-time label and
 * compares start and end with the current clock. From that it shows either a status line or a
 * remaining-stock line, then fills prices and image and wires the optional click listener. The
 * list can be passed to the constructor, replaced by setLists, grown by addData or emptied by
 * resetData. None of these notify the view, so the caller must call a notify method afterward.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.CommodityMixPlus;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SecKillRecyclerAdapter extends RecyclerView.Adapter<SecKillViewholder> {

    private List<CommodityMixPlus> lists;
    private Context context;
    /**
     * A click handler is attached only if this listener is already set when a row is bound.
     */
    private OnItemClickListener mListener;

    public SecKillRecyclerAdapter(Context context, List<CommodityMixPlus> lists) {
        this.lists = lists;
        this.context = context;
    }

    /**
     * Leaves lists null until setLists or addData; getItemCount reports zero until then.
     */
    public SecKillRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setLists(List<CommodityMixPlus> lists) {
        this.lists = lists;
    }


    public void setOnClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public SecKillViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_grid_skill_item, parent, false);
        return new SecKillViewholder(view);
    }

    @Override
    public void onBindViewHolder(SecKillViewholder viewholder, int position) {

        CommodityMixPlus skill = lists.get(position);
        viewholder.mtitle.setText(skill.getCommodityBasic().getCommodityName());
        viewholder.mtitledesc.setText(skill.getCommodityBasic().getCommodityNameDesc());

        Date startTime = skill.getSecKill().getStartTime();
        Date endTime = skill.getSecKill().getEndTime();

        String status = "";
        // Calendar.AM_PM is 0 before noon, which picks the first prefix.
        Calendar cal = new GregorianCalendar();
        cal.setTime(startTime);
        String time = cal.get(Calendar.AM_PM) == 0 ? "上午 " : "下午 ";
        // Hours and minutes are padded to two digits, so 9:05 gives "09" and "05".
        time = time + (startTime.getHours() < 10 ? ("0" + startTime.getHours()) : startTime.getHours()) + "点";
        time = time + (startTime.getMinutes() < 10 ? ("0" + startTime.getMinutes()) : startTime.getMinutes()) + "分 开始";

        // A sale whose end has passed shows the ended text, and any other sale shows the start
        // label. The check below then overrides both while the current time lies strictly between
        // start and end.
        if (endTime.getTime() < new Date().getTime()) {

            status = "已经结束";
        } else {
            status = time;
        }
        if (startTime.getTime() < new Date().getTime() && endTime.getTime() > new Date().getTime()) {
            status = "火热秒杀中";
        }

        viewholder.mtag.setText(status);
        viewholder.mtag2.setText("仅剩 " + skill.getCommodityBasic().getCommodityStock() + " 件");




        // During the live window the status line is hidden and the remaining-stock line shown; at
        // other times the reverse.
        if (startTime.getTime() < new Date().getTime() && endTime.getTime() > new Date().getTime()){

            viewholder.mtag.setVisibility(View.GONE);
            viewholder.mtag2.setVisibility(View.VISIBLE);
        }else {

            viewholder.mtag.setVisibility(View.VISIBLE);
            viewholder.mtag2.setVisibility(View.GONE);

        }


        viewholder.mprice.setText(skill.getSecKill().getSeckillPrice());
        viewholder.mretail.setText(skill.getCommodityBasic().getRetailPrice());
        viewholder.total.setText(String.valueOf(skill.getCommodityBasic().getCommodityStock()));
        String imageUrl = skill.getCommodityBasic().getImageURL().replace("small", "large");
        GlideImageLoader.loadTransfer(context, imageUrl, viewholder.mImage);

        if (mListener != null) {
            // The position is read at click time through getLayoutPosition rather than taken from
            // the bind argument, so it follows later moves.
            viewholder.itemView.setOnClickListener(v -> {
                int pos = viewholder.getLayoutPosition();
                mListener.ItemClickListener(viewholder.itemView, pos);
            });
        }
    }


    public void resetData() {
        if (lists != null && lists.size() > 0) {

            // Removing the list from itself empties it in place, so a list object shared with the
            // caller is cleared too.
            lists.removeAll(lists);
        }
    }

    public void addData(List<CommodityMixPlus> lists) {

        // The first call adopts the caller's list object; later calls append to it.
        if (this.lists == null) {
            this.lists = lists;
        } else {
            this.lists.addAll(lists);
        }
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    public interface OnItemClickListener {
        void ItemClickListener(View view, int position);

    }


}
