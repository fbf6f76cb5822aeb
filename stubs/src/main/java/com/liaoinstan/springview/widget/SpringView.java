// Stand-in for SpringView (com.liaoinstan.springview): a pull-to-refresh container. Its first child
// is the content; pulling down at the top past the header's height calls onRefresh, pulling up at
// the end past the footer's height calls onLoadmore, and onFinishFreshAndLoad springs back.
package com.liaoinstan.springview.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {

    /** Only FOLLOW is used: the content moves along with the header or footer. */
    public enum Type { FOLLOW }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** What a header or footer does while it is pulled, let go and finished. */
    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        /** Called when the pull crosses the height that starts a refresh or load. */
        void onLimitDes(View rootView, boolean upORdown);

        void onStartAnim();

        void onFinishAnim();
    }

    private OnFreshListener listener;
    private DragHander header, footer;
    private View headerView, footerView;
    private final int touchSlop;
    private float downX, downY;
    // +1 while the header is pulled down, -1 while the footer is pulled up, 0 otherwise
    private int dragging;
    private boolean pastLimit;
    private ObjectAnimator spring;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setType(Type type) {
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(DragHander header) {
        removeView(headerView);
        this.header = header;
        headerView = header.getView(LayoutInflater.from(getContext()), this);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooter(DragHander footer) {
        removeView(footerView);
        this.footer = footer;
        footerView = footer.getView(LayoutInflater.from(getContext()), this);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Ends a refresh or load: the header or footer resets and the content springs back. */
    public void onFinishFreshAndLoad() {
        if (header != null) header.onFinishAnim();
        if (footer != null) footer.onFinishAnim();
        springTo(0);
    }

    private void springTo(int scrollY) {
        if (spring != null) spring.cancel();
        spring = ObjectAnimator.ofInt(this, "scrollY", scrollY);
        spring.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the header waits above the top edge and the footer below the bottom edge
        if (headerView != null) {
            headerView.layout(0, -headerView.getMeasuredHeight(), getWidth(), 0);
        }
        if (footerView != null) {
            footerView.layout(0, getHeight(), getWidth(), getHeight() + footerView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return drag(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        drag(ev);
        return true;
    }

    private boolean drag(MotionEvent ev) {
        View content = getChildAt(0);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0 && content != null && Math.abs(dy) > touchSlop
                        && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    if (dy > 0 && header != null && !content.canScrollVertically(-1)) {
                        dragging = 1;
                    } else if (dy < 0 && footer != null && !content.canScrollVertically(1)) {
                        dragging = -1;
                    }
                    pastLimit = false;
                }
                if (dragging == 0) return false;
                // half the finger's way, never past the resting position
                int offset = dragging * (int) Math.max(0, dragging * dy / 2);
                scrollTo(0, -offset);
                boolean past = Math.abs(offset) >= limit(dragging);
                if (past != pastLimit) {
                    pastLimit = past;
                    (dragging > 0 ? header : footer).onLimitDes(dragging > 0 ? headerView : footerView, past);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == 0) return false;
                int side = dragging;
                dragging = 0;
                if (pastLimit) {
                    // hold the header or footer in view, then ask for the data
                    springTo(-side * limit(side));
                    (side > 0 ? header : footer).onStartAnim();
                    if (listener != null) {
                        if (side > 0) listener.onRefresh();
                        else listener.onLoadmore();
                    }
                } else {
                    springTo(0);
                }
                return true;
            default:
                return dragging != 0;
        }
    }

    private int limit(int side) {
        return (side > 0 ? headerView : footerView).getMeasuredHeight();
    }
}
