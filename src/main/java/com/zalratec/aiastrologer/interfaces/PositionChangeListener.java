/*
 * Callback that receives two positions when a position change is reported.
 */
package com.zalratec.aiastrologer.interfaces;

public interface PositionChangeListener {

    void onPositionChanged(int position1, int position2);
}
