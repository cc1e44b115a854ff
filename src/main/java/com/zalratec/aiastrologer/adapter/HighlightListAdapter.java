/*
 * Lists a fixed array of labels, each row paired with an image whose alpha marks one chosen entry,
 * and reports taps through a PositionChangeListener. The constructor fixes the texts, the
 * listener, an extra argument and the selected index. bindItem compares each row's position with
 * selectedIndex, and each holder's container click hands the tapped position plus that argument to
 * the listener. The adapter never changes selectedIndex itself, so moving the highlight takes a
 * new adapter.
 */
package com.zalratec.aiastrologer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.interfaces.PositionChangeListener;

public class HighlightListAdapter extends RecyclerView.Adapter<HighlightListAdapter.HighlightHolder> {

    private String[] texts;
    private PositionChangeListener clickListener;
    /**
     * Passed back unchanged with every tap, so one listener can tell apart the lists it serves by
     * this value.
     */
    private int clickArg;
    private int selectedIndex;

    public HighlightListAdapter(String[] texts, PositionChangeListener listener,int arg,int selectedIndex) {
        this.texts = texts;
        clickListener = listener;
        clickArg = arg;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return texts.length;
    }

    public HighlightHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_inner_view, parent, false);
        return new HighlightHolder(itemView);
    }

    public void bindItem(HighlightHolder holder, int position) {
        holder.text.setText(texts[position]);
        // The selected entry is drawn fully opaque, the others faded
        if (position==selectedIndex){
            // With setAlpha's 0 to 255 range, 255 is fully opaque and 50 is about a fifth of that.
            holder.image.setAlpha(255);
        }else {
            holder.image.setAlpha(50);
        }
    }

    @Override
    public HighlightHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HighlightHolder holder, int position) {
        bindItem(holder, position);
    }

    public class HighlightHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView text;

        private LinearLayout container;
        public HighlightHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            text = (TextView) itemView.findViewById(R.id.tvText);
            container = (LinearLayout) itemView.findViewById(R.id.llContainer);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at tap time, so the index matches the row as it is laid out now rather
                    // than when the holder was made.
                    int position = getLayoutPosition();
                    clickListener.onPositionChanged(position, clickArg);
                }
            });
        }
    }
}
