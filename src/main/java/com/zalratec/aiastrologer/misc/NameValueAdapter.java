/*
 * Feeds a list of name, value and time entries to a list view and shows each entry in a row built
 * from layout3, with the given typeface on all three fields. Rows are recycled: a new row stores
 * its three text views in a ViewHolder tag, and a reused row reads them back instead of searching
 * its views again.
 */
package com.zalratec.aiastrologer.misc;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.bean.BeanNameValueCardListData;

import java.util.List;

public class NameValueAdapter extends BaseAdapter {
    private Context context;
    private Typeface typeface;
    private List<BeanNameValueCardListData> items;
    private LayoutInflater inflater = null;

    public NameValueAdapter(Context context, List<BeanNameValueCardListData> items, Typeface typeface) {
        this.context = context;
        this.items = items;
        this.typeface = typeface;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the list element; code
        // that needs the entry must read the list it passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        View view = itemView;
        ViewHolder vh;
        try {
            if (view == null) {
                view = inflater.inflate(R.layout.layout3, null);

                vh = new ViewHolder();
                vh.nameView = (TextView) view.findViewById(R.id.tvName);
                vh.valueView = (TextView) view.findViewById(R.id.tvValue);
                vh.timeView = (TextView) view.findViewById(R.id.tvTime);

                view.setTag(vh);
            } else {
                // A recycled view is expected to carry the ViewHolder tag set above; any other
                // view fails the cast and ends in the catch below.
                vh = (ViewHolder) view.getTag();
            }

            // The typeface is set on every bind, not only when the row is created, so recycled
            // rows always show the adapter's typeface.
            vh.nameView.setText(items.get(position).getName());
            vh.nameView.setTypeface(typeface);
            vh.valueView.setText(items.get(position).getValue());
            vh.valueView.setTypeface(typeface);
            vh.timeView.setText(items.get(position).getTime());
            vh.timeView.setTypeface(typeface);
        } catch (Exception e) {
            // a row that cannot be bound is returned as far as it got
        }
        return view;
    }

    public class ViewHolder {
        TextView nameView;
        TextView valueView;
        TextView timeView;

    }
}
