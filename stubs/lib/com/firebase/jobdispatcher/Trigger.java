// Stand-in for the job dispatcher's Trigger factory.
package com.firebase.jobdispatcher;

public final class Trigger {
    private Trigger() {
    }

    /** Seconds from now; a recurring job then repeats every windowEnd seconds. */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        // This stub has no range check; the library rejects a negative start or an end before the
        // start.
        return new JobTrigger(windowStart, windowEnd);
    }
}
