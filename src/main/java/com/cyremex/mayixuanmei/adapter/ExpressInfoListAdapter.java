/*
 * Binds a list of ExpressNode tracking entries to rows of layout_express_item, one row per element
 * in list order, with the node's time and text in two TextViews. Each row's TextViews are looked
 * up once and kept in a holder stored as the view's tag. Recycled rows reuse that holder instead
 * of searching again.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.ExpressNode;

import java.util.List;

/**
 * ListView adapter for the tracking nodes of a parcel: one row per node, its time above its text.
 */
public class ExpressInfoListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ExpressNode> nodes;

    public ExpressInfoListAdapter(Context mContext, List<ExpressNode> nodes) {
        this.mContext = mContext;
        // The caller's list is kept by reference, not copied, so later changes to it appear only
        // on the next rebind.
        this.nodes = nodes;
    }

    @Override
    public int getCount() {
        // A null list makes this throw.
        return nodes.size();
    }

    @Override
    public Object getItem(int i) {
        return nodes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is also the id, so ids move when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        viewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving the ListView to add it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_express_item, viewGroup, false);
            viewHolder = new viewHolder();
            viewHolder.time = convertView.findViewById(R.id.express_item_time);
            viewHolder.context = convertView.findViewById(R.id.express_item_context);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder set in the branch above.
            viewHolder = (ExpressInfoListAdapter.viewHolder) convertView.getTag();
        }
        ExpressNode node = nodes.get(i);
        viewHolder.time.setText(node.getTime());
        viewHolder.context.setText(node.getContext());
        return convertView;
    }

    class viewHolder {
        private TextView time;
        private TextView context;
    }
}
