/*
 * Shows a full-screen popup of delivery-price choices as soon as an instance is constructed. The
 * constructor inflates the layout, wraps it in a focusable PopupWindow, then binds the views and
 * displays the popup (initView), and finally wires the click handlers (initEvent). Tapping a price
 * row passes that row's displayed text to the caller's MyLinearClickListener and then closes the
 * popup. The close icon only dismisses the popup, without calling the listener.
 */
package com.cyremex.mayixuanmei.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;

public class CourierPriceUtils {
    Activity mContext;
    View mView;
    private PopupWindow mPopuWindow;
    private ImageView pu_close;
    private LinearLayout linear_baoyou;
    private LinearLayout linear_5;
    private LinearLayout linear_8;
    private LinearLayout linear_12;
    private LinearLayout linear_16;
    private TextView text_string_baoyou;
    private TextView text_string_5;
    private TextView text_string_8;
    private TextView text_string_12;
    private TextView text_string_16;
    //声明一个内部接口的类型的对象
    private MyLinearClickListener linearClickListener;

    //定义一个内部接口
    public interface MyLinearClickListener {
        /**
         * Receives the row's label text exactly as the layout shows it. No parsing or conversion
         * is done here.
         */
        public void Click(String price);
    }

    /**
     * @param activity    activity页面
     * @param listener  点击监听,自带弹出对话框关闭，供其他操作
     *
     */
    public CourierPriceUtils(Activity activity,MyLinearClickListener listener){
        this.linearClickListener = listener;
        mContext=activity;
        mView= LayoutInflater.from(activity).inflate(R.layout.layout_courier_price, null);
        // Passing true as the last argument makes the popup focusable, so it takes key and touch
        // focus while it is shown. MATCH_PARENT in both directions sizes it to the whole window.
        mPopuWindow=new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,true);
        // initView must run before initEvent, because initEvent sets listeners on the views that
        // initView looks up. A different order would set listeners on null fields.
        initView();
        initEvent();

    }
    /**
     * 逻辑事件处理
     */
    private void initEvent() {
        pu_close.setOnClickListener(v->mPopuWindow.dismiss());
        //包邮
        linear_baoyou.setOnClickListener(v->{
            // The listener gets the text before the popup is dismissed. A null listener passed to
            // the constructor throws an exception here on the first tap.
            linearClickListener.Click(text_string_baoyou.getText().toString());
            mPopuWindow.dismiss();
        });
        //5
        linear_5.setOnClickListener(v->{
            linearClickListener.Click(text_string_5.getText().toString());
            mPopuWindow.dismiss();
        });
        //8
        linear_8.setOnClickListener(v->{
            linearClickListener.Click(text_string_8.getText().toString());
            mPopuWindow.dismiss();
        });
        //12
        linear_12.setOnClickListener(v->{
            linearClickListener.Click(text_string_12.getText().toString());
            mPopuWindow.dismiss();
        });
        //16
        linear_16.setOnClickListener(v->{
            linearClickListener.Click(text_string_16.getText().toString());
            mPopuWindow.dismiss();
        });
    }
    /**
     * 弹出框样式展示
     */
    private void initView() {
        pu_close = mView.findViewById(R.id.pu_close);
        linear_baoyou = mView.findViewById(R.id.linear_baoyou);
        linear_5 = mView.findViewById(R.id.linear_5);
        linear_8 = mView.findViewById(R.id.linear_8);
        linear_12 = mView.findViewById(R.id.linear_12);
        linear_16 = mView.findViewById(R.id.linear_16);
        text_string_baoyou = mView.findViewById(R.id.text_string_baoyou);
        text_string_5 = mView.findViewById(R.id.text_string_5);
        text_string_8 = mView.findViewById(R.id.text_string_8);
        text_string_12 = mView.findViewById(R.id.text_string_12);
        text_string_16 = mView.findViewById(R.id.text_string_16);
        //设置动画和背景
        mPopuWindow.setTouchable(true);
        mPopuWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopuWindow.setOutsideTouchable(true);
        // Setting a background drawable, even one with no bitmap, is what lets outside touches
        // close the popup on older Android versions. Without it, setOutsideTouchable has no effect
        // there.
        mPopuWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        // Shows the popup from the constructor, anchored to the activity's decor view. The
        // activity's window must therefore already be attached when an instance is created.
        mPopuWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

}
