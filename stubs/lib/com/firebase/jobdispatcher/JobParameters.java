// Stand-in for the job dispatcher's JobParameters: handed to a started job, which reads nothing from it here.
package com.firebase.jobdispatcher;

/**
 * This stub gives no tag or extras, unlike the library's.
 */
public final class JobParameters {
    JobParameters() {
    }
}
