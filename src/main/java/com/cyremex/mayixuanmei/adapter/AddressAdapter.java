/*
 * Fills a list of delivery addresses, where each row shows the receiver's name, phone and address
 * plus a default label, and forwards taps to one onItemClick callback. A view holder stored in the
 * row's tag lets recycled rows skip findViewById. A tap on the row passes id 0, while the edit and
 * delete buttons pass their own view ids, so the callback tells the three apart by id.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.Address;

import java.util.List;

/**
 *
 * Describe: 收货地址列表项的适配器
 */

public class AddressAdapter extends BaseAdapter {

    private List<Address> data;
    private Context context;
    private onItemClick mOnItemClick;

    public AddressAdapter(List<Address> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView, which index data directly, are not
        // reached for it.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the callback identifies rows by the Address it receives instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder vh;
        if (convertView == null) {
            vh = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_address_item, null);
            vh.name = convertView.findViewById(R.id.tv_address_name);
            vh.tell = convertView.findViewById(R.id.tv_address_tell);
            vh.address = convertView.findViewById(R.id.tv_address_info);
            vh.is_default = convertView.findViewById(R.id.is_default_address);
            vh.btn_bianji = convertView.findViewById(R.id.btn_address_bianji);
            vh.btn_delete = convertView.findViewById(R.id.btn_address_delete);
            convertView.setTag(vh);
        } else {
            vh = (viewHolder) convertView.getTag();
        }
        vh.name.setText(data.get(position).getReciverName());
        vh.tell.setText(data.get(position).getTell());
        vh.address.setText(data.get(position).getAddress());
        // Only 1 marks the default address; any other value clears the label text.
        if (data.get(position).getIsDefault() == 1) {
            vh.is_default.setText("默认收货地址");
            vh.is_default.setVisibility(View.VISIBLE);
        } else {
            vh.is_default.setText("");
        }


        // Listeners are set again on every bind, so a recycled row acts on its current position;
        // setOnItemClick must be called first, since mOnItemClick is used without a null check.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.click(0, data.get(position));
            }
        });
        vh.btn_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.click(v.getId(), data.get(position));
            }
        });
        vh.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.click(v.getId(), data.get(position));
            }
        });
        return convertView;
    }

    class viewHolder {
        private TextView name;
        private TextView address;
        private TextView tell;
        private Button btn_bianji;
        private Button btn_delete;
        private TextView is_default;
    }


    public void setOnItemClick(onItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public interface onItemClick {
        void click(int id, Address a);
    }
}
