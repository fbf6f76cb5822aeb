package com.cyremex.mayixuanmei.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;

/**
 * Holds the amount, price and buy/sell button of one listing row of GupiaoTradeAdapter.
 */
class GupiaoTradeViewholder extends RecyclerView.ViewHolder {

    TextView name;
    TextView desc;
    TextView btn;

    public GupiaoTradeViewholder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.gupiao_name);
        desc = itemView.findViewById(R.id.gupiao_desc);
        btn = itemView.findViewById(R.id.gupiao_btn);
    }
}
