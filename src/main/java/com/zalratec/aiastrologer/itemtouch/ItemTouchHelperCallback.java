/*
 * Configures RecyclerView touch gestures: grid layouts get four-way drag without swipe, and other
 * layouts get start or end swipe without drag. Moves between items of equal view type go to the
 * ItemTouchListener. A swipe first deletes through the adapter and then notifies the listener.
 * During a swipe the row fades with its horizontal offset. Selection start and end reach view
 * holders that implement ItemSelectionListener, and clearView restores full alpha.
 */
package com.zalratec.aiastrologer.itemtouch;

import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.zalratec.aiastrologer.adapter.HoroscopeCardAdapter;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    // clients must implement this to receive ItemTouchHelper events
    private final ItemTouchListener listener;

    public ItemTouchHelperCallback(ItemTouchListener l) {
        listener = l;
    }

    /**
     * A long press only starts a drag where getMovementFlags returns drag directions, which here
     * means grid layouts.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // drag mode enabled
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // swipe enabled
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Left and right are drag directions in a grid, so swipe flags are 0 and a horizontal
        // gesture moves the item instead of dismissing it.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // drag in all four directions, no swipe
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        // no drag, swipe towards start or end
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // should be called only when the target's type is the same as the source's.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            // Returning false leaves the item in place, and the listener is not told.
            return false;
        }

        // Adapter positions are passed, so dragging item 2 onto item 5 calls onItemMove(2, 5); the
        // move is accepted whatever that call returns.
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * The listener must be a HoroscopeCardAdapter or the cast throws ClassCastException;
     * deleteQuestion runs before onItemSwiped.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        ((HoroscopeCardAdapter) listener).deleteQuestion(viewHolder.getAdapterPosition());

        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly from 1 at rest to 0 when the offset equals the row width; for
            // example, dX = -270 on a 1080-pixel row gives 1 - 270/1080 = 0.75.
            float alpha = 1f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            // setAlpha and setTranslationX need API 11; because super is not called in this
            // branch, older devices draw no swipe movement.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            }
        } else {
            // Drags keep the default drawing, which offsets the view by dX and dY.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemSelectionListener) {
                ItemSelectionListener itemViewHolder = (ItemSelectionListener) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        // The superclass is updated in every case, whether or not a holder was notified.
        super.onSelectedChanged(viewHolder, actionState);
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Alpha is reset to 1 because onChildDraw lowered it during the swipe; otherwise a
            // recycled view could stay faded.
            viewHolder.itemView.setAlpha(1.0f);
        }

        if (viewHolder instanceof ItemSelectionListener) {
            ItemSelectionListener itemViewHolder = (ItemSelectionListener) viewHolder;
            // This pairs with onItemSelected in onSelectedChanged, so the holder learns that the
            // gesture has ended.
            itemViewHolder.onItemCleared();
        }
    }
}
