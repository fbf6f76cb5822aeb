/*
 * Feeds a RecyclerView with a mixed list of buy and sell trade entries and their section headings,
 * where each StockTradeWill's own getItemType value picks one of four row kinds. getItemViewType
 * reads that value, onCreateViewHolder maps it to a title or data layout, and onBindViewHolder
 * fills in texts and wires taps to the single OnItemClickListener. The list is held by reference,
 * so resetData and addData change the caller's list too. setLists or the two-argument constructor
 * must supply the list before addData is called.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.StockTradeWill;
import com.cyremex.mayixuanmei.utils.Config;

import java.util.List;

/**
 * 期权交易
 */

public class GupiaoTradeAdapter extends RecyclerView.Adapter {
    /**
     * Row kinds; each list element's getItemType must return one of these four values, since only
     * they get a holder.
     */
    public static final int TYPE_TITLE_BUY = 0;//购买者
    public static final int TYPE_TITLE_SELL = 1;
    public static final int TYPE_DATA_BUY = 2;//购买者
    public static final int TYPE_DATA_SELL = 3;

    /**
     * Backing list, held without copying; it stays null until setLists when the context-only
     * constructor is used, and until then the adapter shows no rows.
     */
    private List<StockTradeWill> lists;
    private Context context;

    public GupiaoTradeAdapter(Context context, List<StockTradeWill> lists) {
        this.lists = lists;
        this.context = context;
    }

    public GupiaoTradeAdapter(Context context) {
        this.context = context;

    }

    public void setLists(List<StockTradeWill> lists) {
        this.lists = lists;
    }

    @Override
    public int getItemViewType(int position) {
        return lists.get(position).getItemType();
    }

    public interface OnItemClickListener {
        void ItemClickListener(View view, int position);
    }

    /**
     * Single tap callback; it is attached in onBindViewHolder only when already set, so it must be
     * registered before rows are bound.
     */
    private OnItemClickListener mListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Buy and sell headings share one layout and holder, as do buy and sell data rows; they
        // differ only in the texts set when binding.
        switch (viewType) {
            case TYPE_TITLE_BUY:
                view = LayoutInflater.from(context).inflate(R.layout.layout_grid_gupiao_title, parent, false);
                return new GupiaoTradeTitleViewHolder(view);
            case TYPE_TITLE_SELL:
                view = LayoutInflater.from(context).inflate(R.layout.layout_grid_gupiao_title, parent, false);
                return new GupiaoTradeTitleViewHolder(view);
            case TYPE_DATA_BUY:
                view = LayoutInflater.from(context).inflate(R.layout.layout_grid_gupiao_item, parent, false);
                return new GupiaoTradeViewholder(view);
            case TYPE_DATA_SELL:
                view = LayoutInflater.from(context).inflate(R.layout.layout_grid_gupiao_item, parent, false);
                return new GupiaoTradeViewholder(view);
        }

        return null;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewtype = getItemViewType(position);
        switch (viewtype) {
            case TYPE_TITLE_BUY:
                final GupiaoTradeTitleViewHolder buyTitleHolder = (GupiaoTradeTitleViewHolder) holder;
                buyTitleHolder.mtitle.setText("谁在收购蚂蚁期权");
                buyTitleHolder.mtitleSecond.setText("下拉刷新最新数据");
                buyTitleHolder.titletrade.setText("+挂牌买");
                // The listener goes on the action text, not the whole row, and the callback
                // receives the row's itemView.
                if (mListener != null) {
                    buyTitleHolder.titletrade.setOnClickListener(view -> {
                        // Position is read at tap time, so it is still right if rows moved after
                        // this bind.
                        int pos = buyTitleHolder.getLayoutPosition();
                        mListener.ItemClickListener(buyTitleHolder.itemView, pos);
                    });
                }
                break;
            case TYPE_TITLE_SELL:
                final GupiaoTradeTitleViewHolder sellTitleHolder = (GupiaoTradeTitleViewHolder) holder;
                sellTitleHolder.mtitle.setText("谁在卖出蚂蚁期权");
                sellTitleHolder.mtitleSecond.setText("下拉刷新最新数据");
                sellTitleHolder.titletrade.setText("+挂牌卖");
                if (mListener != null) {
                    sellTitleHolder.titletrade.setOnClickListener(view -> {
                        int pos = sellTitleHolder.getLayoutPosition();
                        mListener.ItemClickListener(sellTitleHolder.itemView, pos);
                    });
                }
                break;
            case TYPE_DATA_BUY:
                final GupiaoTradeViewholder buyHolder = (GupiaoTradeViewholder) holder;
                StockTradeWill stockTradeWill = lists.get(position);
                // A null amount or price is shown as 0; both are formatted with Config.df and then
                // given a unit suffix.
                buyHolder.name.setText(Config.df.format(stockTradeWill.getRemainTradeAmount() == null ? Double.valueOf("0") : Double.valueOf(stockTradeWill.getRemainTradeAmount())) + "期权");
                buyHolder.desc.setText(Config.df.format(stockTradeWill.getWillTradePrice() == null ? Double.valueOf("0") : Double.valueOf(stockTradeWill.getWillTradePrice())) + "蚂蚁币/期权");
                // A buy listing's button carries the sell label, and a sell listing's button
                // carries the buy label.
                buyHolder.btn.setText("卖");
                if (mListener != null) {
                    buyHolder.btn.setOnClickListener(view -> {
                        int pos = buyHolder.getLayoutPosition();
                        mListener.ItemClickListener(buyHolder.itemView, pos);
                    });
                }


                break;
            case TYPE_DATA_SELL:
                final GupiaoTradeViewholder sellHolder = (GupiaoTradeViewholder) holder;
                StockTradeWill stockWill = lists.get(position);
                sellHolder.name.setText(Config.df.format(stockWill.getRemainTradeAmount() == null ? Double.valueOf("0") : Double.valueOf(stockWill.getRemainTradeAmount())) + "期权");
                sellHolder.desc.setText(Config.df.format(stockWill.getWillTradePrice() == null ? Double.valueOf("0") : Double.valueOf(stockWill.getWillTradePrice())) + "蚂蚁币/期权");
                sellHolder.btn.setText("买");
                if (mListener != null) {
                    sellHolder.btn.setOnClickListener(view -> {
                        int pos = sellHolder.getLayoutPosition();
                        mListener.ItemClickListener(sellHolder.itemView, pos);
                    });
                }
                break;
        }


    }

    public void resetData() {
        // Empties the shared list in place without notifying the RecyclerView, so a following
        // addData or an explicit notify is needed to redraw.
        if (lists != null && lists.size() > 0) {
            lists.removeAll(lists);
        }
    }

    //添加数据
    public void addData(List<StockTradeWill> listdata) {
        // Needs a list already set; appends to it and redraws every row.
        lists.addAll(listdata);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {

        return lists == null ? 0 : lists.size();
    }
}
