package com.zalratec.aiastrologer.interfaces;

import android.os.Bundle;

/**
 * Public interface for classes that can save and restore state.
 */
public interface StateSaver {

    /**
     * Writes state into outState for restoreState to read back.
     */
    void saveState(Bundle outState);

    void restoreState(Bundle inState);
}
