package com.cyremex.mayixuanmei.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.cyremex.mayixuanmei.R;

/**
 * Search box with a clear icon at its right end. Tapping the icon empties the text and calls the
 * onDeleteListner.
 */
public class SearchEditText extends EditText {

    private onDeleteListner mOnDeleteListener;

    public interface onDeleteListner {
        void onDelete();
    }

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_clear, 0);
    }

    public void setOnDeleteListener(onDeleteListner listener) {
        mOnDeleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch released over the icon, which sits inside the right padding.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            if (mOnDeleteListener != null) {
                mOnDeleteListener.onDelete();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
