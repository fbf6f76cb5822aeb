/*
 * Shows a user's trading page in one RecyclerView that mixes section titles with rows for sell
 * listings, buy listings and completed trades. Each StockTradeTypeMix carries its own item type,
 * which getItemViewType returns directly. Titles use one layout and TradeTitleViewHolder, while
 * the three data kinds share another layout and TradeViewholder. onBindViewHolder sets the title
 * text, or formats date, amount and price and wires the delete button of listing rows to the
 * optional listener. A completed trade is labeled a sale or a purchase by comparing its seller id
 * with the stored user id.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.StockTradeRecord;
import com.cyremex.mayixuanmei.entry.StockTradeTypeMix;
import com.cyremex.mayixuanmei.entry.StockTradeWill;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.PreUtils;

import java.util.Date;
import java.util.List;

public class TradeRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Codes 0 to 2 are title rows and 3 to 5 data rows; they must match the values
     * StockTradeTypeMix.getItemType returns.
     */
    public static final int TYPE_TITLE_SELLOUT = 0;
    public static final int TYPE_TITLE_BUYIN = 1;
    public static final int TYPE_TITLE_SUCCESS = 2;
    public static final int TYPE_DATA_SELLOUT = 3;
    public static final int TYPE_DATA_BUYIN = 4;
    public static final int TYPE_DATA_SUCCESS = 5;
    private List<StockTradeTypeMix> lists;
    private Context context;
    private OnItemClickListener mListener;
    

    public TradeRecyclerAdapter(Context context, List<StockTradeTypeMix> lists) {
        this.lists = lists;
        this.context = context;
    }

    public TradeRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setLists(List<StockTradeTypeMix> lists) {
        this.lists = lists;
    }

    @Override
    public int getItemViewType(int position) {
        // Requires lists to be non-null and to have an entry at this position.
        return lists.get(position).getItemType();
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case TYPE_TITLE_SELLOUT:
            case TYPE_TITLE_BUYIN:
            case TYPE_TITLE_SUCCESS:

                View view = LayoutInflater.from(context).inflate(R.layout.layout_grid_trade_title, parent, false);
                return new TradeTitleViewHolder(view);

            case TYPE_DATA_SELLOUT:
            case TYPE_DATA_BUYIN:
            case TYPE_DATA_SUCCESS:
                View view1 = LayoutInflater.from(context).inflate(R.layout.layout_grid_trade_item, parent, false);
                return new TradeViewholder(view1);

            default:
                return null;
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below rely on onCreateViewHolder having built the matching holder class for
        // the same type code.
        switch (getItemViewType(position)) {
            case TYPE_TITLE_SELLOUT:
                ((TradeTitleViewHolder) holder).mtitle.setText("我的挂牌卖出");
                break;
            case TYPE_TITLE_BUYIN:
                ((TradeTitleViewHolder) holder).mtitle.setText("我的挂牌买入");
                break;
            case TYPE_TITLE_SUCCESS:
                ((TradeTitleViewHolder) holder).mtitle.setText("我的成交记录");
                break;
            case TYPE_DATA_SELLOUT:
                TradeViewholder sellOutHolder = (TradeViewholder) holder;

                StockTradeWill sellOutWill = lists.get(position).getStockTradeWill();
                sellOutHolder.date.setText(Config.formatDate.format(sellOutWill.getCreateTime()));
                // A null amount or price is shown as 0. A value is parsed with Double.valueOf and
                // formatted with Config.df, so a non-numeric string throws NumberFormatException.
                sellOutHolder.total.setText("卖出 " + Config.df.format(Double.valueOf(sellOutWill.getRemainTradeAmount() == null ? "0" : sellOutWill.getRemainTradeAmount())) + " 期权");
                sellOutHolder.price.setText(Config.df.format(Double.valueOf(sellOutWill.getWillTradePrice() == null ? "0" : sellOutWill.getWillTradePrice())) + " 蚂蚁币/期权");

                // Only the delete button gets the handler. The callback receives the whole row
                // view and the row's layout position at click time.
                if (mListener != null) {

                    sellOutHolder.delete.setOnClickListener(v -> {
                        int pos = sellOutHolder.getLayoutPosition();
                        mListener.ItemClickListener(sellOutHolder.itemView, pos);
                    });
                }


                break;
            case TYPE_DATA_BUYIN:

                TradeViewholder buyInHolder = (TradeViewholder) holder;

                StockTradeWill buyInWill = lists.get(position).getStockTradeWill();
                buyInHolder.date.setText(Config.formatDate.format(buyInWill.getCreateTime()));
                buyInHolder.total.setText("买入 " + Config.df.format(Double.valueOf(buyInWill.getRemainTradeAmount() == null ? "0" : buyInWill.getRemainTradeAmount())) + " 期权");
                buyInHolder.price.setText(Config.df.format(Double.valueOf(buyInWill.getWillTradePrice() == null ? "0" : buyInWill.getWillTradePrice())) + " 蚂蚁币/期权");
                if (mListener != null) {

                    buyInHolder.delete.setOnClickListener(v -> {
                        int pos = buyInHolder.getLayoutPosition();
                        mListener.ItemClickListener(buyInHolder.itemView, pos);
                    });
                }

                break;
            case TYPE_DATA_SUCCESS:

                TradeViewholder recordHolder = (TradeViewholder) holder;

                StockTradeRecord tradeRecord = lists.get(position).getStockTradeRecord();
                // A missing creation time is shown as the current time.
                recordHolder.date.setText(Config.formatDate.format(tradeRecord.getCreateTime() == null ? new Date() : tradeRecord.getCreateTime()));

                String method = "";
                // If the seller id matches the stored user id, the current user sold. Any other
                // id, including the "" default when no id is stored, labels the trade a purchase.
                if (tradeRecord.getSaleUserID().equals(PreUtils.getString("u_id", "", context))) {
                    method = "卖出";

                } else {
                    method = "买入";

                }

                recordHolder.total.setText(method + Config.df.format(Double.valueOf(tradeRecord.getTradeAmount() == null ? "0" : tradeRecord.getTradeAmount())) + " 期权");
                recordHolder.price.setText(Config.df.format(Double.valueOf(tradeRecord.getTradePrice() == null ? "0" : tradeRecord.getTradePrice())) + " 蚂蚁币/期权");
                // Completed trade rows offer no delete action, so the button is hidden.
                recordHolder.delete.setVisibility(View.GONE);

                break;


        }


    }


    public void resetData() {
        if (lists != null && lists.size() > 0) {

            // Removing the list from itself empties it in place, so a list shared with the caller
            // is cleared too; the view is not notified here.
            lists.removeAll(lists);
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
