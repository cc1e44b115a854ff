/*
 * Shows a list of strings in a RecyclerView, with one TextView row for each entry.
 * onCreateViewHolder and onBindViewHolder only forward to the public createHolder and bindItem
 * helpers. Those helpers inflate the row layout and copy the string at the row's position into it.
 */
package com.zalratec.aiastrologer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;

import java.util.List;

public class DebugInfoAdapter extends RecyclerView.Adapter<DebugInfoAdapter.DebugInfoHolder> {
    /**
     * Held by reference, not copied, so changes to the caller's list appear only after the caller
     * notifies the adapter.
     */
    private List<String> items;

    public DebugInfoAdapter(List<String> itemList) {
        items = itemList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public DebugInfoHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_info_lay_item, parent, false);
        return new DebugInfoHolder(itemView);
    }

    /**
     * Row n shows items.get(n), so with three strings the rows 0 to 2 show them in list order.
     */
    public void bindItem(DebugInfoHolder holder, int position) {
        String item = items.get(position);
        holder.text.setText(item);
    }

    @Override
    public DebugInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DebugInfoHolder holder, int position) {
        bindItem(holder, position);
    }

    public class DebugInfoHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public DebugInfoHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.item_text);
        }
    }
}
