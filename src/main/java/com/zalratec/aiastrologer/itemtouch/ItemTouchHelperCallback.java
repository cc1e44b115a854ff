package com.zalratec.aiastrologer.itemtouch;

import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalratec.aiastrologer.adapter.HoroscopeCardAdapter;

/**
 * Passes drag and swipe events to the listener given in the constructor.
 */
public class ItemTouchHelperCallback extends android.support.v7.widget.a.a_2.a_3 {

    // clients must implement this to receive ItemTouchHelper events
    private final ItemTouchListener listener;

    public ItemTouchHelperCallback(ItemTouchListener l) {
        listener = l;
    }

    @Override
    public boolean a() {
        // drag mode enabled
        return true;
    }

    @Override
    public boolean b() {
        // swipe enabled
        return true;
    }

    @Override
    public int a(RecyclerView recyclerView, RecyclerView.x viewHolder) {
        // Grid layouts can only reorder items, and every other layout can only swipe them.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // drag in all four directions (UP | DOWN | LEFT | RIGHT), no swipe
            return b(15, 0);
        }

        // no drag, swipe towards START | END
        return b(0, 48);
    }


    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.x viewHolder, RecyclerView.x target) {
        // should be called only when the target's type is the same as the source's.
        if (viewHolder.h() != target.h()) {
            // Refusing here keeps items of different view types from swapping places.
            return false;
        }

        // The listener's return value is ignored, so a same-type move is always accepted.
        listener.onItemMove(viewHolder.e(), target.e());
        return true;
    }

    /**
     * The listener must be a HoroscopeCardAdapter or the cast throws ClassCastException;
     * handleSwipe runs before onItemSwiped.
     */
    @Override
    public void a(RecyclerView.x viewHolder, int direction) {
        ((HoroscopeCardAdapter) listener).handleSwipe(viewHolder.e());

        listener.onItemSwiped(viewHolder.e());
    }

    @Override
    public void a(Canvas c, RecyclerView recyclerView, RecyclerView.x viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 1 is the swipe action state
        if (actionState == 1) {
            // The row fades with distance in either direction: on a 400px-wide row, dX of -100
            // gives alpha 0.75, and a full-width swipe gives 0.
            float alpha = 1f - Math.abs(dX) / (float) viewHolder.a.getWidth();
            // Below Honeycomb nothing is drawn during a swipe.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                viewHolder.a.setAlpha(alpha);
                viewHolder.a.setTranslationX(dX);
            }
        } else {
            // Drags and every other state use the default drawing.
            super.a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }


    @Override
    public void b(RecyclerView.x viewHolder, int actionState) {
        // We only want the active item (0 is the idle action state)
        if (actionState != 0) {
            if (viewHolder instanceof ItemSelectionListener) {
                ItemSelectionListener itemViewHolder = (ItemSelectionListener) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        // The superclass still sees every state, including idle.
        super.b(viewHolder, actionState);
    }


    @Override
    public void d(RecyclerView recyclerView, RecyclerView.x viewHolder) {
        super.d(recyclerView, viewHolder);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Resets the fade a swipe may have left on this view.
            viewHolder.a.setAlpha(1.0f);
        }

        if (viewHolder instanceof ItemSelectionListener) {
            ItemSelectionListener itemViewHolder = (ItemSelectionListener) viewHolder;
            itemViewHolder.onItemCleared();
        }
    }
}
