/*
 * Fills a list view with one row per coupon from the given list, showing amount, name, scope and
 * either a withdraw-time line or an expiry line. Red-packet coupons get a visible submit button
 * and no status text. Other types hide the button and show a status that compares the expiry time
 * with the current time. Clicks go to the callback set through setOnItemClick: the submit button
 * passes its own view id, and the row itself passes 0. Both click lambdas call that callback
 * directly, so it must be set before the user can click.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.Coupon;
import com.cyremex.mayixuanmei.enums.CouponEnums;
import com.cyremex.mayixuanmei.utils.Config;

import java.util.Date;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private List<Coupon> data;
    private Context context;
    /**
     * Null until setOnItemClick is called.
     */
    private onItemClick mOnItemClick;

    public CouponAdapter(List<Coupon> data, Context context) {
        super();
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        viewHolder viewHolder;
        // New rows are inflated and their views looked up once; recycled rows get the holder from
        // the tag.
        if (view == null) {
            viewHolder = new viewHolder();
            view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_coupon_item, null);
            viewHolder.tv_couponammount = view
                    .findViewById(R.id.tv_couponammount);
            viewHolder.tv_coupontype = view
                    .findViewById(R.id.tv_coupontype);
            viewHolder.tv_couponexp = view.findViewById(R.id.tv_couponexp);
            viewHolder.tv_submit = view.findViewById(R.id.tv_submit);
            viewHolder.tv_status = view.findViewById(R.id.tv_status);
            viewHolder.tv_couponscop = view.findViewById(R.id.tv_couponscop);

            view.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) view.getTag();
        }

        //优惠券面值
        viewHolder.tv_couponammount.setText(data.get(position).getCouponAmount() + "");
        //优惠券标题
        viewHolder.tv_coupontype.setText(data.get(position).getName());
        //如果优惠券类型是红包
        if (data.get(position).getType() == CouponEnums.HONGBAO.getType()) {
            //设置了提现时间
            if (data.get(position).getTixianTime() != null) {
                // Uses the shared Config.formatTotal date format.
                viewHolder.tv_couponexp.setText(Config.formatTotal
                        .format(data.get(position).getTixianTime()) + "后可提现");
                viewHolder.tv_couponexp.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_couponexp.setVisibility(View.GONE);
            }

            // Both branches set the visibility of the submit button and the status text, so a
            // recycled row does not keep the layout of a coupon of the other type.
            viewHolder.tv_submit.setVisibility(View.VISIBLE);
            viewHolder.tv_status.setVisibility(View.GONE);
            // Passes the submit button's view id so the callback can tell it apart from the
            // whole-row click, which passes 0.
            viewHolder.tv_submit.setOnClickListener(
                    v -> mOnItemClick.click(v.getId(), data.get(position)));
            //优惠劵支持使用的商品
            viewHolder.tv_couponscop.setText("全场通用");

            //其他类型的优惠券
        } else {
            // The submit button's earlier listener is left in place but hidden.
            viewHolder.tv_submit.setVisibility(View.GONE);
            viewHolder.tv_status.setVisibility(View.VISIBLE);
            //显示过期时间
            if (data.get(position).getExpiredTime() != null) {
                //判断是否过期
                if (data.get(position).getExpiredTime().getTime() < new Date().getTime()) {
                    // Compared in milliseconds: an expiry strictly earlier than now shows the
                    // expired label, and an equal or later one shows the unused label.
                    viewHolder.tv_status.setText("已过期");
                } else {
                    viewHolder.tv_status.setText("未使用");
                }
                viewHolder.tv_couponexp.setText(Config.formatTotal
                        .format(data.get(position).getExpiredTime()) + "后过期");
                viewHolder.tv_couponexp.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_status.setText("未使用");
                viewHolder.tv_couponexp.setVisibility(View.GONE);
            }

            //优惠劵支持使用的商品判断
            viewHolder.tv_couponscop.setText("全场通用");
        }
        // Rebound on every draw so the lambda captures this row's position.
        view.setOnClickListener(v -> mOnItemClick.click(0,data.get(position)));
        return view;
    }

    class viewHolder {
        private TextView tv_couponammount, tv_coupontype, tv_couponexp, tv_submit, tv_status, tv_couponscop;

    }

    public void setOnItemClick(onItemClick onItemCLick) {
        this.mOnItemClick = onItemCLick;
    }

    public interface onItemClick {
        void click(int id, Coupon coupon);
    }
}
