/*
 * Holds the single title text view of a section-header row; TradeRecyclerAdapter fills it with the
 * heading for sell listings, buy listings or completed trades.
 */
package com.cyremex.mayixuanmei.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;

class TradeTitleViewHolder extends RecyclerView.ViewHolder {

    TextView mtitle;

    public TradeTitleViewHolder(View view) {
        super(view);
        mtitle = view.findViewById(R.id.title);


    }
}
