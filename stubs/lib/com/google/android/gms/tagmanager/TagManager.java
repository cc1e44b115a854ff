// Stand-in for the Tag Manager entry point: loads a container from the app's default container resource.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;

public class TagManager {
    private static final String TAG = "TagManager";
    private final Context context;
    private boolean verboseLogging;

    private TagManager(Context context) {
        this.context = context;
    }

    /** Holds no shared state, so each call makes a new one over the application context. */
    public static TagManager getInstance(Context context) {
        return new TagManager(context.getApplicationContext());
    }

    public void setVerboseLoggingEnabled(boolean enable) {
        // This applies to this instance only, because getInstance makes a new one on every call,
        // where the library returns one shared instance.
        verboseLogging = enable;
    }

    /**
     * There is no saved or downloaded container, so the default container resource is read, here on
     * the caller's thread, before the result is returned.
     */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId,
                                                                       int defaultContainerResourceId) {
        ContainerHolder holder = new ContainerHolder(context, defaultContainerResourceId);
        if (verboseLogging) {
            Log.v(TAG, "Container " + containerId + " loaded: " + holder.getStatus().isSuccess());
        }
        return new PendingResult<ContainerHolder>(holder);
    }
}
