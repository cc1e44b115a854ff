// Stand-in for the job dispatcher's Driver: what hands a job to the system.
package com.firebase.jobdispatcher;

public interface Driver {
    void schedule(Job job);
}
