package com.cyremex.mayixuanmei.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;

import java.util.List;

/**
 * Tag chips laid out left to right in rows. One chip at a time is checked: tapping a chip checks
 * it, unchecks the one before and passes its text to the OnTagClickListener.
 */
public class FlowlayoutTags extends ViewGroup {

    private final int gap = (int) (8 * getResources().getDisplayMetrics().density);
    private OnTagClickListener mOnTagClickListener;
    private boolean mUncheckedColorAnimal;
    private TextView mChecked;

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    public FlowlayoutTags(Context context) {
        super(context);
    }

    public FlowlayoutTags(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds one unchecked chip per tag.
     */
    public void setTags(List<String> tags) {
        for (String tag : tags) {
            TextView chip = new TextView(getContext());
            chip.setText(tag);
            chip.setPadding(gap * 2, gap, gap * 2, gap);
            paint(chip, false);
            chip.setOnClickListener(v -> check((TextView) v));
            addView(chip);
        }
    }

    /**
     * When true, the chip being unchecked fades from the checked to the unchecked background.
     */
    public void setTagsUncheckedColorAnimal(boolean animal) {
        mUncheckedColorAnimal = animal;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    private void check(TextView chip) {
        if (mChecked != null) {
            paint(mChecked, false);
            if (mUncheckedColorAnimal) {
                ObjectAnimator.ofArgb(mChecked, "backgroundColor", color(R.color.base_color_15),
                        color(R.color.base_color_16)).start();
            }
        }
        paint(chip, true);
        mChecked = chip;
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(chip.getText().toString());
        }
    }

    private void paint(TextView chip, boolean checked) {
        chip.setTextColor(color(checked ? R.color.base_color_6 : R.color.base_color_2));
        chip.setBackgroundColor(color(checked ? R.color.base_color_15 : R.color.base_color_16));
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(placeChips(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChips(r - l, true);
    }

    /**
     * Walks the chips in rows no wider than width, laying them out when place is true. Returns the
     * height the rows take.
     */
    private int placeChips(int width, boolean place) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View chip = getChildAt(i);
            int w = chip.getMeasuredWidth();
            int h = chip.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (place) {
                chip.layout(x, y, x + w, y + h);
            }
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight + getPaddingBottom();
    }
}
