/*
 * Notifies a client when a string list is loaded, updated or cleared.
 */
package com.zalratec.aiastrologer.interfaces;

import java.util.ArrayList;

public interface ListCallback {

    void onListLoaded(ArrayList<String> items);

    void onListUpdated(ArrayList<String> items);

    void onListCleared();
}
