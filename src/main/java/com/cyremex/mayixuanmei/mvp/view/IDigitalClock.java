package com.cyremex.mayixuanmei.mvp.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown text. After setEndTime it shows the time left as HH:mm:ss, once a second, and tells the
 * ClockListener when five minutes are left and when the time is up.
 */
public class IDigitalClock extends TextView {

    private static final long FIVE_MINUTES = 5 * 60 * 1000;

    private long endTime;
    private boolean fiveMinutesTold;
    private ClockListener mClockListener;
    private final Handler mHandler = new Handler();
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            long remain = endTime - System.currentTimeMillis();
            if (remain <= 0) {
                setText("00:00:00");
                if (mClockListener != null) {
                    mClockListener.timeEnd();
                }
                return;
            }
            if (!fiveMinutesTold && remain <= FIVE_MINUTES) {
                fiveMinutesTold = true;
                if (mClockListener != null) {
                    mClockListener.remainFiveMinutes();
                }
            }
            setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    remain / 3600000, remain / 60000 % 60, remain / 1000 % 60));
            mHandler.postDelayed(this, 1000);
        }
    };

    public interface ClockListener {
        void timeEnd();

        void remainFiveMinutes();
    }

    public IDigitalClock(Context context) {
        super(context);
    }

    public IDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts counting down to endTime (milliseconds since the epoch), replacing an earlier count.
     * The first tick is posted, so a listener set right after this call still hears it.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        fiveMinutesTold = false;
        mHandler.removeCallbacks(mTicker);
        mHandler.post(mTicker);
    }

    public void setClockListener(ClockListener clockListener) {
        mClockListener = clockListener;
    }

    /**
     * Hiding the clock stops the count, so a count for a slot no longer shown never reaches its
     * listener. Callers show it again only after a new setEndTime.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            mHandler.removeCallbacks(mTicker);
        }
    }
}
