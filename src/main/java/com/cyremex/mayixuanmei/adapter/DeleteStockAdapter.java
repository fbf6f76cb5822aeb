/*
 * Backs a list of stock entries chosen for removal. Each row comes from a DeleteStockMix and shows
 * image, name, retail price, count, store stock and colour-size, with the edit section always
 * shown. A static map from position to boolean holds which rows are checked. Checkbox toggles, the
 * plus and minus buttons and setCheckAll each recompute the total of the checked rows with
 * BigDecimal and pass it to OnPriceListener as a plain string. Both the list and the map are
 * static, so a new adapter or a setIsSelected call changes what every instance reads.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.DeleteStockMix;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class DeleteStockAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Static: the constructor replaces the list for all instances.
     */
    private static List<DeleteStockMix> deleteStockMixList;
    private boolean checkAll = false;
    private String mPrice;
    private int mNumber;
    /**
     * Keyed by row position from 0; getView unboxes each entry, and jisuanPrice walks keys
     * 0..size()-1, so any replacement map needs one Boolean per row.
     */
    public static HashMap<Integer, Boolean> isSelected;
    private DeleteStockAdapter.OnPriceListener onPriceListener;

    public DeleteStockAdapter(Context context, List<DeleteStockMix> list,
            DeleteStockAdapter.OnPriceListener onPriceListener) {
        mContext = context;
        deleteStockMixList = list;
        this.onPriceListener = onPriceListener;
        //初始化
        isSelected = new HashMap<Integer, Boolean>();
        // The list must be non-null here, since size() is called on it directly, even though
        // getCount allows null.
        for (int i = 0; i < deleteStockMixList.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return deleteStockMixList == null ? 0 : deleteStockMixList.size();
    }

    @Override
    public Object getItem(int position) {
        return deleteStockMixList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MyViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_deletestock_item, null);

            viewHolder.isnot_price = convertView.findViewById(R.id.deletestock_isnot_price);
            viewHolder.mLinea_isBianji = (LinearLayout) convertView
                    .findViewById(R.id.deletestock_isbianji);
            viewHolder.imageView = convertView.findViewById(R.id.deletestock_item_image);
            viewHolder.shop_name = convertView.findViewById(R.id.deletestock_item_name);
            viewHolder.price = convertView.findViewById(R.id.deletestock_item_price);
            viewHolder.shuxing = convertView.findViewById(R.id.deletestock_item_shuxing);
            viewHolder.stock = convertView.findViewById(R.id.deletestock_item_stock);
            viewHolder.mCheckBox = convertView.findViewById(R.id.deletestock_item_check);
            viewHolder.mEditText = convertView.findViewById(R.id.deletestock_item_count);
            viewHolder.btn_add = convertView.findViewById(R.id.deletestock_item_add);
            viewHolder.btn_minu = convertView.findViewById(R.id.deletestock_item_minu);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }
        //始终显示编辑部分的布局
        viewHolder.mLinea_isBianji.setVisibility(View.VISIBLE);
        //获取价格
        mPrice = deleteStockMixList.get(position).getRetailprice();
        mNumber = deleteStockMixList.get(position).getBuyNum();
        // Every occurrence of "small" in the image URL becomes "large" before loading.
        GlideImageLoader.loadTransfer(mContext, deleteStockMixList.get(position).getImageurl().replace("small", "large"), viewHolder.imageView);
        viewHolder.shop_name.setText(deleteStockMixList.get(position).getCommodityname());
        viewHolder.price.setText(mPrice);
        viewHolder.isnot_price.setText(mNumber + "");
        viewHolder.mEditText.setText(mNumber + "");
        viewHolder.stock.setText(deleteStockMixList.get(position).getStorestock() + "");
        //显示颜色尺寸
        viewHolder.shuxing.setText(deleteStockMixList.get(position).getCommoditycolor() + "-" +
                deleteStockMixList.get(position).getCommoditysize());
        // A missing map entry for this position would unbox null, so the map must cover every row.
        viewHolder.mCheckBox.setChecked(isSelected.get(position));
        // Listeners are bound again on each draw so a recycled view does not keep handlers for its
        // old position.
        checkBox(viewHolder.mCheckBox, position);
        //每个item的处理事件
        btn_Event(position, viewHolder);

        return convertView;
    }

    private void btn_Event(final int position, MyViewHolder viewHolder) {

        // Captures the entry object itself, so clicks change the buyNum held in the shared list.
        final DeleteStockMix deleteStockMix = deleteStockMixList.get(position);
        viewHolder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int buyNum = deleteStockMix.getBuyNum();
                //如果点击加号的时候，购买数量小于库存数量，我们才能让数量加1，否则就不行
                if (buyNum < deleteStockMix.getStorestock()) {
                    buyNum++;
                    deleteStockMix.setBuyNum(buyNum);
                    jisuanPrice();
                    notifyDataSetChanged();
                }
            }
        });

        viewHolder.btn_minu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int buyNum = deleteStockMix.getBuyNum();
                //判断购买数量，当大于1的时候才让数量减1，否则不变
                if (buyNum > 1) {
                    buyNum--;
                    deleteStockMix.setBuyNum(buyNum);
                } else {
                    // At 1 the count stays 1, but the total is still recalculated and the list
                    // redrawn.
                    buyNum = 1;
                    deleteStockMix.setBuyNum(buyNum);
                }
                jisuanPrice();
                notifyDataSetChanged();
            }
        });
    }

    public void checkBox(CheckBox mCheckBox, final int position) {
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox toggles itself on click; flipping the map entry keeps the stored
                // selection in step.
                if (isSelected.get(position)) {
                    isSelected.put(position, false);
                } else {
                    isSelected.put(position, true);
                }
                jisuanPrice();
            }
        });
    }

    /**
     * 给商品的总金额合数量赋值，回调接口传值到外层
     */
    private void jisuanPrice() {
        // Only the retail price is used, cents included. Example: 3 x "20" plus 1 x "5.50" gives
        // "65.50".
        BigDecimal price = BigDecimal.ZERO;
        for (int i = 0; i < isSelected.size(); i++) {
            if (isSelected.get(i)) {
                // new BigDecimal(String) throws NumberFormatException unless the retail price is a
                // plain decimal number.
                price = price.add(new BigDecimal(deleteStockMixList.get(i).getBuyNum())
                        .multiply(new BigDecimal(deleteStockMixList.get(i).getRetailprice())));
            }
        }
        // toPlainString avoids exponent notation; with nothing checked the listener gets "0".
        onPriceListener.updatePrice(price.toPlainString());
    }

    /**
     * 当全选按钮被点击的时候，我们就将所有条目都变为选中或者不选中
     */
    public void setCheckAll(boolean isCheck) {
        // The listener is notified even for an empty list, then with "0".
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i <deleteStockMixList.size(); i++) {
            isSelected.put(i, isCheck);
        }
        jisuanPrice();
    }

    class MyViewHolder {
        private TextView isnot_price;
        private LinearLayout mLinea_isBianji;
        private ImageView imageView;
        private TextView shop_name;
        private TextView shuxing;
        private TextView price;
        private TextView stock;
        private CheckBox mCheckBox;
        private EditText mEditText;
        private Button btn_add, btn_minu;

    }

    public interface OnPriceListener {
        void updatePrice(String Price);
    }

    /**
     * Static access to the shared selection map, so callers can read the checked positions without
     * an adapter instance.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the map for every instance. It takes effect on the next draw or recalculation and
     * does not itself notify the listener.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        DeleteStockAdapter.isSelected = isSelected;
    }
}
