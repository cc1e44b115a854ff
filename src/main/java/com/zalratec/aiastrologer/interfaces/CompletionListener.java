package com.zalratec.aiastrologer.interfaces;

/**
 * Listens for completion.
 */
public interface CompletionListener {

    /**
     * Called once the awaited work has finished.
     */
    void onComplete();
}
