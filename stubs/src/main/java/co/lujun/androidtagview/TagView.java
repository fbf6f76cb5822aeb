// Stand-in for TagView (co.lujun.androidtagview): one tag of a TagContainerLayout, a framed
// clickable text.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Unlike the library's TagView, which is a View that draws its own text, this stub is a TextView
 * with fixed styling.
 */
public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        /** Never called here: these tags show no cross. */
        void onTagCrossClick(int position);
    }

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTextColor(Color.DKGRAY);
        float density = getResources().getDisplayMetrics().density;
        setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.rgb(0xF2, 0xF2, 0xF2));
        frame.setStroke((int) density, Color.LTGRAY);
        frame.setCornerRadius(12 * density);
        setBackground(frame);
    }
}
