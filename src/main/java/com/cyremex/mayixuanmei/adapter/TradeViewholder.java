package com.cyremex.mayixuanmei.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;

/**
 * Holds the date, amount, price and delete views of one record row of TradeRecyclerAdapter.
 */
class TradeViewholder extends RecyclerView.ViewHolder {

    TextView date;
    TextView total;
    TextView price;
    View delete;

    public TradeViewholder(View view) {
        super(view);
        date = view.findViewById(R.id.trade_item_date);
        total = view.findViewById(R.id.trade_item_total);
        price = view.findViewById(R.id.trade_item_price);
        delete = view.findViewById(R.id.trade_item_delete);
    }
}
