/*
 * Caches the three text views of a trade section heading (title, subtitle and action text), which
 * GupiaoTradeAdapter fills and makes clickable for both buy and sell headings.
 */
package com.cyremex.mayixuanmei.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;

class GupiaoTradeTitleViewHolder extends RecyclerView.ViewHolder {

    TextView mtitle;
    TextView mtitleSecond;
    TextView titletrade;

    public GupiaoTradeTitleViewHolder(View itemView) {
        super(itemView);
        mtitle = itemView.findViewById(R.id.title);
        mtitleSecond = itemView.findViewById(R.id.titlesecond);
        titletrade = itemView.findViewById(R.id.titletrade);

    }

}
