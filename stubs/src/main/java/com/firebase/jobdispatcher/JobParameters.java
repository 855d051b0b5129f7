/* Stand-in for Firebase JobDispatcher: the job a JobService is asked to run. */
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
