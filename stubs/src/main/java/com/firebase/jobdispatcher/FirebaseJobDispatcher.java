/* Stand-in for Firebase JobDispatcher: records scheduled jobs by tag and runs nothing itself. */
package com.firebase.jobdispatcher;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseJobDispatcher {
    private static final Map<String, Job> JOBS = new HashMap<>();

    /**
     * The driver is ignored here; the library schedules jobs through it.
     */
    public FirebaseJobDispatcher(Driver driver) {}

    public Job.Builder newJobBuilder() { return new Job.Builder(); }

    /** Schedules the job, replacing one with the same tag only if the job allows it. */
    public void mustSchedule(Job job) {
        synchronized (JOBS) {
            if (!job.replaceCurrent && JOBS.containsKey(job.getTag())) {
                throw new ScheduleFailedException("Job already scheduled: " + job.getTag());
            }
            JOBS.put(job.getTag(), job);
        }
    }

    /** The job scheduled under this tag, or null. */
    public static Job getScheduledJob(String tag) {
        synchronized (JOBS) {
            return JOBS.get(tag);
        }
    }

    public static final class ScheduleFailedException extends RuntimeException {
        ScheduleFailedException(String message) { super(message); }
    }
}
