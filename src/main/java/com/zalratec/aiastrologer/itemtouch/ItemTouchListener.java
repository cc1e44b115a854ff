/*
 * Receives moves and swipes from ItemTouchHelperCallback as adapter positions.
 */
package com.zalratec.aiastrologer.itemtouch;

public interface ItemTouchListener {
    public boolean onItemMove(int fromPosition, int toPosition);

    public void onItemSwiped(int adapterPosition);
}
