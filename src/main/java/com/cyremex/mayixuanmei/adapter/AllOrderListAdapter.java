/*
 * Binds each AppOrderDetailMix to an order row: order number, a status label picked from the
 * order's status code, a nested OrderDescAdapter listing its items, optional courier and receiver
 * lines, and a groupon tag. The status code first decides which action buttons show, and groupon
 * state then overrides that choice, so the later blocks win. Most button taps go to the
 * OnClickListener set by the host; the invite button instead builds share content itself through
 * GrouponShareUtils behind a progress dialog. checkStringContainChinese keeps the logistics button
 * hidden when the courier number holds a CJK ideograph.
 */
package com.cyremex.mayixuanmei.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.AppOrderDetailMix;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.enums.CommodityEnums;
import com.cyremex.mayixuanmei.mvp.view.IListInnerView;
import com.cyremex.mayixuanmei.utils.Config;
import com.cyremex.mayixuanmei.utils.GrouponShareUtils;

import java.util.List;

/**
 * 全部订单列表适配器
 */

public class AllOrderListAdapter extends BaseAdapter {

    private Context mContext;                                               //上下文
    private List<AppOrderDetailMix> mOrderDetailMixList;                     //显示的内容集合
    /**
     * Must be set through setOnClickListener before any button is tapped, because the handlers
     * call it without a null check.
     */
    private OnClickListener mOnClickListener;                               //按钮点击回调

    public AllOrderListAdapter(Context context, List<AppOrderDetailMix> orderDetailMixList) {
        mContext = context;
        mOrderDetailMixList = orderDetailMixList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView, which index the list directly, are
        // not reached for it.
        return mOrderDetailMixList == null ? 0 : mOrderDetailMixList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderDetailMixList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; handlers get the order object or its id instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder vh;
        // Views are looked up once per inflated row and kept in the tag, so recycled rows reuse
        // the holder.
        if (convertView == null) {
            vh = new OrderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_all_item, null);
            vh.order_number = convertView.findViewById(R.id.order_item_no_number);
            vh.order_status = convertView.findViewById(R.id.order_item_status);
            vh.order_item_showdetail = convertView.findViewById(R.id.order_item_showdetail);
            vh.order_item_courierview = convertView.findViewById(R.id.order_item_courierview);
            vh.order_item_apply_money = convertView.findViewById(R.id.order_item_apply_money);
            vh.order_item_pay = convertView.findViewById(R.id.order_item_pay);
            vh.order_item_delete = convertView.findViewById(R.id.order_item_delete);
            vh.order_item_apply_order = convertView.findViewById(R.id.order_item_apply_order);
            vh.order_item_share = convertView.findViewById(R.id.order_item_share);
            vh.order_detiallist = convertView.findViewById(R.id.order_all_detialitem);
            vh.order_item_couriernumliner = convertView.findViewById(R.id.order_item_couriernumliner);
            vh.order_courier = convertView.findViewById(R.id.order_item_couriernum);
            vh.order_item_reciverliner = convertView.findViewById(R.id.order_item_reciverliner);
            vh.order_item_reciver = convertView.findViewById(R.id.order_item_reciver);
            vh.order_item_xuanmei = convertView.findViewById(R.id.order_item_xuanmei);
            vh.order_item_xuanmeiliner = convertView.findViewById(R.id.order_item_xuanmeiliner);
            vh.groupon_order_tag = convertView.findViewById(R.id.groupon_order_tag);
            convertView.setTag(vh);
        } else {
            vh = (OrderViewHolder) convertView.getTag();
        }

        // Captured by the click lambdas below, so each handler acts on the order this row was last
        // bound to.
        AppOrderDetailMix orderDetailMix = mOrderDetailMixList.get(position);
        //订单明细列表
        OrderDescAdapter adapter = new OrderDescAdapter(mContext, orderDetailMix);
        // A new nested adapter on each bind keeps a recycled row from showing the previous order's
        // items.
        vh.order_detiallist.setAdapter(adapter);

        //订单状态文字
        String status = "";
        //改动订单显示内容
        vh.order_number.setText(orderDetailMix.getOrder().getOrderNumber());
        // Hidden on every bind; nothing in this method shows it again or writes
        // order_item_xuanmei.
        vh.order_item_xuanmeiliner.setVisibility(View.GONE);
        // Each case sets all six action buttons, because a recycled row would otherwise keep the
        // previous order's visibility. Codes outside "0" to "5" get the 待支付 label with every
        // button hidden.
        switch (orderDetailMix.getOrder().getOrderStatus()) {
            case "0":
                status = "待支付";

                vh.order_item_courierview.setVisibility(View.GONE);
                vh.order_item_apply_money.setVisibility(View.GONE);
                vh.order_item_apply_order.setVisibility(View.GONE);
                vh.order_item_pay.setVisibility(View.VISIBLE);
                vh.order_item_delete.setVisibility(View.VISIBLE);
                vh.order_item_share.setVisibility(View.GONE);
                break;
            case "1":
                status = "待发货";
                vh.order_item_apply_money.setVisibility(View.VISIBLE);
                vh.order_item_courierview.setVisibility(View.GONE);
                vh.order_item_pay.setVisibility(View.GONE);
                vh.order_item_delete.setVisibility(View.GONE);
                vh.order_item_apply_order.setVisibility(View.GONE);
                vh.order_item_share.setVisibility(View.GONE);

                // A paid order whose type equals the PRESALE tag is labelled 预定成功 instead of 待发货,
                // with the same buttons.
                if (orderDetailMix.getOrder().getType().equals(CommodityEnums.PRESALE.getTag())) {//如果是预购
                    status = "预定成功";
                }

                break;
            case "2":
                //会在物流信息不为空的时候展示查看物流按钮
                status = "待收货";
                vh.order_item_apply_money.setVisibility(View.GONE);
                vh.order_item_courierview.setVisibility(View.GONE);
                vh.order_item_pay.setVisibility(View.GONE);
                vh.order_item_delete.setVisibility(View.GONE);
                // The logistics button needs a non-empty courier number with no CJK ideograph: an
                // all-ASCII tracking number shows it, while one holding any ideograph keeps it
                // hidden.
                if (orderDetailMix.getOrder().getCourierNum() != null && !orderDetailMix.getOrder().getCourierNum().equals("") && !checkStringContainChinese(orderDetailMix.getOrder().getCourierNum())) {
                    vh.order_item_courierview.setVisibility(View.VISIBLE);
                }
                // After-sale shows for every status "2" order, whether or not the logistics button
                // does.
                vh.order_item_apply_order.setVisibility(View.VISIBLE);
                vh.order_item_share.setVisibility(View.GONE);
                break;
            case "3":
                status = "申请待处理";
                vh.order_item_apply_money.setVisibility(View.GONE);
                vh.order_item_courierview.setVisibility(View.GONE);
                vh.order_item_pay.setVisibility(View.GONE);
                vh.order_item_delete.setVisibility(View.GONE);
                vh.order_item_apply_order.setVisibility(View.GONE);
                vh.order_item_share.setVisibility(View.GONE);
                break;
            case "4":
                status = "申请处理中";
                vh.order_item_apply_money.setVisibility(View.GONE);
                vh.order_item_courierview.setVisibility(View.GONE);
                vh.order_item_pay.setVisibility(View.GONE);
                vh.order_item_delete.setVisibility(View.GONE);
                vh.order_item_apply_order.setVisibility(View.GONE);
                vh.order_item_share.setVisibility(View.GONE);
                break;
            case "5":
                status = "申请处理完成";
                vh.order_item_apply_money.setVisibility(View.GONE);
                vh.order_item_courierview.setVisibility(View.GONE);
                vh.order_item_pay.setVisibility(View.GONE);
                vh.order_item_delete.setVisibility(View.GONE);
                vh.order_item_apply_order.setVisibility(View.GONE);
                vh.order_item_share.setVisibility(View.GONE);
                break;
            default:
                status = "待支付";
                vh.order_item_apply_money.setVisibility(View.GONE);
                vh.order_item_courierview.setVisibility(View.GONE);
                vh.order_item_pay.setVisibility(View.GONE);
                vh.order_item_delete.setVisibility(View.GONE);
                vh.order_item_apply_order.setVisibility(View.GONE);
                vh.order_item_share.setVisibility(View.GONE);
        }

        //如果分享状态
        if (orderDetailMix.getOrder().getGrouponEnable() == 1 && orderDetailMix.getOrder().getGrouponStatus().equals("1")) {
            // Runs after the switch, so it overrides it: an enabled groupon in status "1" shows
            // only the invite button, whatever the order status.
            vh.order_item_apply_money.setVisibility(View.GONE);
            vh.order_item_courierview.setVisibility(View.GONE);
            vh.order_item_pay.setVisibility(View.GONE);
            vh.order_item_delete.setVisibility(View.GONE);
            vh.order_item_apply_order.setVisibility(View.GONE);
            vh.order_item_share.setVisibility(View.VISIBLE);
        }

        //已成团处理
        if (orderDetailMix.getOrder().getGrouponEnable() == 1 && orderDetailMix.getOrder().getGrouponStatus().equals("2")) {
            // A groupon in status "2" hides every action button, again overriding the switch.
            vh.order_item_apply_money.setVisibility(View.GONE);
            vh.order_item_courierview.setVisibility(View.GONE);
            vh.order_item_pay.setVisibility(View.GONE);
            vh.order_item_delete.setVisibility(View.GONE);
            vh.order_item_apply_order.setVisibility(View.GONE);
            vh.order_item_share.setVisibility(View.GONE);
        }

        //物流单号
        if (orderDetailMix.getOrder().getCourierNum() != null && !"".equals(orderDetailMix.getOrder().getCourierNum())) {
            // Unlike the button check in case "2", this line shows any non-empty courier number,
            // including one with CJK text.
            vh.order_item_couriernumliner.setVisibility(View.VISIBLE);
            vh.order_courier.setText(orderDetailMix.getOrder().getCourierNum());
        } else {
            vh.order_item_couriernumliner.setVisibility(View.GONE);
        }

        // The receiver comes from the first detail entry; a null or empty detail list, or a null
        // or empty name, hides the line.
        if (orderDetailMix.getOrderDetailList() != null && orderDetailMix.getOrderDetailList().size() > 0
                && orderDetailMix.getOrderDetailList().get(0).getReciverName() != null && !"".equals(orderDetailMix.getOrderDetailList().get(0).getReciverName())) {
            vh.order_item_reciverliner.setVisibility(View.VISIBLE);
            vh.order_item_reciver.setText(orderDetailMix.getOrderDetailList().get(0).getReciverName());
        } else {
            vh.order_item_reciverliner.setVisibility(View.GONE);
        }

        //是否显示拼团标签
        if (orderDetailMix.getOrder().getGrouponEnable() == 1) {
            // Status "2" reads 已成团; any other status, including "1", reads 待成团.
            if (orderDetailMix.getOrder().getGrouponStatus().equals("2"))
                vh.groupon_order_tag.setText("已成团");
            else
                vh.groupon_order_tag.setText("待成团");

            vh.groupon_order_tag.setVisibility(View.VISIBLE);
        } else
            vh.groupon_order_tag.setVisibility(View.GONE);

        // Written after the switch, which may have replaced the label in case "1".
        vh.order_status.setText(status);
        //显示订单详情
        vh.order_item_showdetail.setOnClickListener(view -> {
            mOnClickListener.showDetail(orderDetailMix);
        });
        //查看物流
        vh.order_item_courierview.setOnClickListener(view -> {
            // Passes the first commodity's image URL, or "" when the commodity list is null or
            // empty, together with the courier number.
            mOnClickListener.onCourierView(orderDetailMix.getOrderCommodityList()
                    != null && orderDetailMix.getOrderCommodityList().size() > 0 ? orderDetailMix.getOrderCommodityList().get(0).getImageURL() : ""
                    , orderDetailMix.getOrder().getCourierNum());
        });
        //申请退款
        vh.order_item_apply_money.setOnClickListener(view -> {
            mOnClickListener.onApplyMoney(orderDetailMix.getOrder().getId());
        });
        //立即支付
        vh.order_item_pay.setOnClickListener(view -> {
            mOnClickListener.onPay(orderDetailMix);
        });
        //删除订单
        vh.order_item_delete.setOnClickListener(view -> {
            mOnClickListener.onDelete(orderDetailMix.getOrder().getId());
        });
        //申请售后
        vh.order_item_apply_order.setOnClickListener(view -> {
            mOnClickListener.onApplyOrder(orderDetailMix.getOrder().getId());
        });
        //邀请参团
        vh.order_item_share.setOnClickListener(view -> {
            // The dialog is shown before the share content is built and is handed to
            // GrouponShareUtils with it.
            ProgressDialog progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在生成分享内容...");
            progressDialog.show();
            // Needs at least one commodity, since get(0) is called with no size check, unlike the
            // logistics handler.
            CommodityBasic commodityBasic = orderDetailMix.getOrderCommodityList().get(0);
            // The cast needs this adapter to be built with an Activity context. The link is
            // grouponRecordQuery, a slash and the order id, so id "42" gives grouponRecordQuery +
            // "/42"; "chat" is passed as it stands.
            new GrouponShareUtils((Activity) mContext, commodityBasic.getImageURL(), Config.grouponRecordQuery + "/" + orderDetailMix.getOrder().getId(),
                    "chat", commodityBasic.getCommodityName(), progressDialog).execute();
        });
        return convertView;
    }

    class OrderViewHolder {
        private TextView order_number;
        private TextView order_status;
        /**
         * Nested list that receives the OrderDescAdapter for this order's items.
         */
        private IListInnerView order_detiallist;
        private TextView order_item_showdetail;             //显示订单详情
        private TextView order_item_courierview;            //查看物流
        private TextView order_item_apply_money;            //申请退款
        private TextView order_item_pay;                    //立即支付
        private TextView order_item_delete;                 //删除订单
        private TextView order_item_apply_order;            //申请售后
        private TextView order_item_share;                  //分享
        private LinearLayout order_item_couriernumliner;
        private TextView order_courier;
        private LinearLayout order_item_reciverliner;
        private TextView order_item_reciver;
        private TextView order_item_xuanmei;
        private LinearLayout order_item_xuanmeiliner;
        private TextView groupon_order_tag;
    }

    /**
     * Replaces any earlier listener; the adapter keeps one at a time.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * One method per row action; the invite button has none, as its tap is handled inside the
     * adapter.
     */
    public interface OnClickListener {
        void showDetail(AppOrderDetailMix orderDetailMix);

        void onCourierView(String businessImagUrl, String courierNum);

        void onApplyMoney(String orderId);

        void onPay(AppOrderDetailMix orderDetailMix);

        void onDelete(String orderId);

        void onApplyOrder(String orderId);
    }

    // 判断一个字符串是否含有中文
    private static boolean checkStringContainChinese(String str) {
        // Null or empty gives false; otherwise the result is true at the first character
        // checkCharContainChinese accepts.
        if (str == null || str.equals("")) {
            return false;
        }

        // Scans chars one at a time, so a character outside the Basic Multilingual Plane is
        // checked as two surrogate chars.
        for (int i = 0; i < str.toCharArray().length; i++) {
            if (checkCharContainChinese(str.toCharArray()[i])) {
                return true;
            }
        }
        return false;
    }

    // 判断字符是不是汉字
    private static boolean checkCharContainChinese(char c) {
        // True only for chars in the six CJK blocks listed: U+4E00 lies in CJK_UNIFIED_IDEOGRAPHS
        // and gives true, while '7' or 'A' gives false.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS == ub || Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS == ub
                || Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS == ub || Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT == ub
                || Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A == ub || Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B == ub) {
            return true;
        }

        return false;
    }
}
