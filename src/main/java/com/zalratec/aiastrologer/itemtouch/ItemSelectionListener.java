/*
 * View holders implement this to learn when touch selection starts and ends.
 */
package com.zalratec.aiastrologer.itemtouch;

public interface ItemSelectionListener {

    public void onItemSelected();

    public void onItemCleared();
}
