// Stand-in for the job dispatcher's FirebaseJobDispatcher: builds jobs and hands them to its driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * The library's mustSchedule throws when scheduling fails; this stub cannot fail.
     */
    public void mustSchedule(Job job) {
        driver.schedule(job);
    }
}
