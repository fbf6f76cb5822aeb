/*
 * Builds and runs a full-screen PopupWindow for buying one commodity. The constructor inflates the
 * layout, fills in price, stock and image from the CommodityBasic, then wires the buttons.
 * showDescContext must come next, because it stores the variant list that payOrder checks and
 * builds the color and size tags. Tag clicks resolve commodityDetail and switch the stock text in
 * tv_number, which both the add button and payOrder read as the upper limit for the quantity. The
 * buy button checks the input and hands the quantity and variant to the BuyEvent callback.
 */
package com.cyremex.mayixuanmei.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.CommodityBasic;
import com.cyremex.mayixuanmei.entry.CommodityDetail;
import com.cyremex.mayixuanmei.enums.CommodityEnums;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen purchase popup for one commodity. It shows price and stock, lets the user pick a
 * color/size variant and a quantity, and passes the result to BuyEvent.
 */
public class PopuUtils implements View.OnClickListener {

    Context mContext;
    private PopupWindow mPopuWindow;
    View mView;
    /**
     * Quantity that the add and minus buttons keep in step with et_count. It starts at 1, and
     * those buttons never push it below 1 or above the stock shown in tv_number.
     */
    private int count = 1;
    private FlowlayoutTags mFlowColorTags;
    private FlowlayoutTags mFlowSizeTags;
    private List<CommodityDetail> mCommodityDetailList;
    private CommodityBasic mCommodityBasic;
    /**
     * Last tag picked in each group, null until the first click. refreshCategorys doesn't clear
     * them, so a pick survives a refresh.
     */
    private String colorChoose;
    private String sizeChoose;
    /**
     * Variant matching both chosen tags. It stays null until a color and a size have both been
     * picked, and is null again while no variant matches them.
     */
    private CommodityDetail commodityDetail;
    private ImageView mCommodityImage;
    private TextView tv_price;
    private TextView tv_number;
    private ImageView pu_close;
    private Button btn_add;
    private Button btn_minu;
    private Button btn_goumai;
    private EditText et_count;
    private BuyEvent mOnGouMaiListener;
    private TextView tv_color;
    private TextView tv_size;
    private TextView tv_null;

    public interface BuyEvent {
        /**
         * Receives the quantity parsed from et_count and the matched variant. The variant is null
         * when the popup was shown with an empty variant list.
         */
        void Buy(int count, CommodityDetail commodityDetail);
    }

    public PopuUtils(Context context, CommodityBasic commodityBasic, BuyEvent listener) {
        mCommodityBasic = commodityBasic;
        mContext = context;
        mOnGouMaiListener = listener;
        // Inflated without a parent, so the popup window becomes its container.
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_popuwindows, null);
        // The last argument makes the window focusable, so et_count can take keyboard input and
        // back presses reach the popup.
        mPopuWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // initEvent attaches listeners to the views that initView looks up, so initView must run
        // first. initView also reads mCommodityBasic, which is why that field is set before it.
        initView();
        initEvent();
    }

    private void initEvent() {
        btn_goumai.setOnClickListener(this);
        btn_minu.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        pu_close.setOnClickListener(view -> mPopuWindow.dismiss());
    }

    public PopupWindow getPopuWind() {
        return mPopuWindow;
    }

    private void initView() {
        mCommodityImage = mView.findViewById(R.id.pu_image);
        mFlowColorTags = mView.findViewById(R.id.pu_fl_color);
        mFlowSizeTags = mView.findViewById(R.id.pu_fl_size);
        tv_price = mView.findViewById(R.id.pu_price);
        pu_close = mView.findViewById(R.id.pu_close);
        tv_number = mView.findViewById(R.id.pu_number);
        et_count = mView.findViewById(R.id.pu_shop_count);
        btn_add = mView.findViewById(R.id.pu_btn_add);
        btn_minu = mView.findViewById(R.id.pu_btn_minu);
        btn_goumai = mView.findViewById(R.id.pu_btn_goumai);
        tv_color = mView.findViewById(R.id.pu_tv_color);
        tv_size = mView.findViewById(R.id.pu_tv_size);
        tv_null = mView.findViewById(R.id.tv_null_info);
        mPopuWindow.setTouchable(true);

        // Starts with the commodity's total stock. A matched variant later replaces it.
        tv_number.setText(String.valueOf(mCommodityBasic.getCommodityStock()));
        // Role 1 sees the agency price. Every other role, including the default 0 when nothing is
        // stored, sees the retail price. A seckill tag overrides both.
        int roleid = PreUtils.getInt("u_roleid", 0, mContext);
        String price;
        if (roleid == 1) {
            price = mCommodityBasic.getAngencyPrice();
        } else {
            price = mCommodityBasic.getRetailPrice();
        }
        if (mCommodityBasic.getIsPlusTag().equals(CommodityEnums.SECKILL.getTag())) {
            price = mCommodityBasic.getSeckillPrice();
        }
        tv_price.setText(price);
        mPopuWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopuWindow.setOutsideTouchable(true);
        // A non-null background drawable, even one with no bitmap, lets older Android versions
        // dismiss the popup on an outside touch.
        mPopuWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));

        // Every "small" in the URL becomes "large", e.g. .../small/a.jpg turns into
        // .../large/a.jpg.
        GlideImageLoader.loadTransfer(mContext, mCommodityBasic.getImageURL().replace("small", "large"),
                mCommodityImage);
    }

    public void showDescContext(View view, ArrayList<CommodityDetail> commodityDetailList) {
        mCommodityDetailList = commodityDetailList;
        // With no variants, no tags are built and the labels are hidden. payOrder then lets the
        // purchase through with a null variant.
        if (!commodityDetailList.isEmpty()) {
            refreshCategorys(mFlowColorTags, mFlowSizeTags, commodityDetailList);
        } else {
            tv_color.setVisibility(View.GONE);
            tv_size.setVisibility(View.GONE);
        }
        mPopuWindow.showAtLocation(view, Gravity.TOP, 0, 0);
    }

    public void refreshCategorys(FlowlayoutTags colorTags, FlowlayoutTags sizeTags, final List<CommodityDetail> commodityDetailList) {
        List<String> colors = new ArrayList<>();
        List<String> sizes = new ArrayList<>();
        for (CommodityDetail item : commodityDetailList) {
            // Only variants with stock above zero add tags, each value once and in first-seen
            // order. E.g. red/M(2), red/L(0), blue/L(1) gives colors [red, blue] and sizes [M, L].
            // The matching loops below still search every variant, so red plus L resolves to the
            // zero-stock red/L and the stock text shows 0.
            if (item.getCommodityStock() > 0 && !colors.contains(item.getCommodityColor())) {
                colors.add(item.getCommodityColor());
            }
            if (item.getCommodityStock() > 0 && !sizes.contains(item.getCommoditySize())) {
                sizes.add(item.getCommoditySize());
            }
        }

        // Removing the old tag views first keeps repeated calls from stacking tags.
        colorTags.removeAllViews();
        colorTags.setTags(colors);
        colorTags.setTagsUncheckedColorAnimal(false);
        // A variant is resolved only once both tags are set, and the last matching variant in the
        // list wins. If no variant matches the pair, none is chosen and the stock text goes back
        // to the commodity's total stock.
        colorTags.setOnTagClickListener(color -> {
            colorChoose = color;
            if (sizeChoose != null && !sizeChoose.isEmpty()) {
                commodityDetail = null;
                tv_number.setText(String.valueOf(mCommodityBasic.getCommodityStock()));
                for (CommodityDetail item : commodityDetailList) {
                    if (item.getCommodityColor().equals(colorChoose)
                            && item.getCommoditySize().equals(sizeChoose)) {
                        commodityDetail = item;
                        tv_number.setText(String.valueOf(commodityDetail.getCommodityStock()));
                    }
                }
            }
        });

        sizeTags.removeAllViews();
        sizeTags.setTags(sizes);
        sizeTags.setTagsUncheckedColorAnimal(false);
        // Uses the same matching as the color listener with the roles swapped, so the pair can be
        // completed from either side.
        sizeTags.setOnTagClickListener(size -> {
            sizeChoose = size;
            if (colorChoose != null && !colorChoose.isEmpty()) {
                commodityDetail = null;
                tv_number.setText(String.valueOf(mCommodityBasic.getCommodityStock()));
                for (CommodityDetail item : commodityDetailList) {
                    if (item.getCommodityColor().equals(colorChoose)
                            && item.getCommoditySize().equals(sizeChoose)) {
                        commodityDetail = item;
                        tv_number.setText(String.valueOf(commodityDetail.getCommodityStock()));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pu_btn_add:
                // The ceiling is whatever tv_number shows: the total stock until a variant is
                // matched, then that variant's stock. E.g. with 3 shown and count at 3, pressing
                // add changes nothing.
                int iCount = Integer.valueOf(tv_number.getText().toString());

                if (count < iCount) {
                    count++;
                    et_count.setText(count + "");
                }
                break;
            case R.id.pu_btn_minu:
                // At 1 the count stays put and the field is rewritten to 1, which also restores it
                // if the user typed something else there.
                if (count <= 1) {
                    et_count.setText("1");
                    break;
                }
                count--;
                et_count.setText(count + "");
                break;
            case R.id.pu_btn_goumai:
                payOrder();
                break;
            default:
                break;
        }
    }

    private void payOrder() {
        // A variant is required only when the commodity has variants.
        if (!mCommodityDetailList.isEmpty() && commodityDetail == null) {
            tv_null.setText("请选择颜色型号!");
            tv_null.setVisibility(View.VISIBLE);
        } else {
            // Clears any prompt left from an earlier attempt before checking the quantity.
            tv_null.setText("");
            tv_null.setVisibility(View.GONE);

            if (TextUtils.isEmpty(et_count.getText())) {
                tv_null.setText("数量不能为空!");
                tv_null.setVisibility(View.VISIBLE);
                return;
            }

            // Compares the typed quantity, not count, with the stock shown. E.g. a typed 5 against
            // 3 shows the stock prompt and Buy isn't called.
            if (Integer.valueOf(et_count.getText().toString()) >
                    Integer.valueOf(tv_number.getText().toString())) {
                tv_null.setText("购买数量大于库存!");
                tv_null.setVisibility(View.VISIBLE);
                return;
            }
            // The quantity is read again from et_count, so the value passed is what the field
            // holds, not the count field.
            mOnGouMaiListener.Buy(Integer.valueOf(et_count.getText().toString()), commodityDetail);
        }
    }
}
