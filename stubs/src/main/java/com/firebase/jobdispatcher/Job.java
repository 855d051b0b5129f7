/* Stand-in for Firebase JobDispatcher: a job description (lifetime and retry strategy are not kept). */
package com.firebase.jobdispatcher;

public final class Job {
    private final Class<? extends JobService> service;
    private final String tag;
    private final boolean recurring;
    private final Trigger trigger;
    final boolean replaceCurrent;

    private Job(Builder b) {
        service = b.service;
        tag = b.tag;
        recurring = b.recurring;
        trigger = b.trigger;
        replaceCurrent = b.replaceCurrent;
    }

    public Class<? extends JobService> getService() { return service; }

    public String getTag() { return tag; }

    public boolean isRecurring() { return recurring; }

    public Trigger getTrigger() { return trigger; }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring, replaceCurrent;
        private Trigger trigger;

        Builder() {}

        public Builder setService(Class<? extends JobService> service) { this.service = service; return this; }

        public Builder setTag(String tag) { this.tag = tag; return this; }

        public Builder setRecurring(boolean recurring) { this.recurring = recurring; return this; }

        public Builder setLifetime(int lifetime) { return this; }

        public Builder setTrigger(Trigger trigger) { this.trigger = trigger; return this; }

        public Builder setReplaceCurrent(boolean replaceCurrent) { this.replaceCurrent = replaceCurrent; return this; }

        public Builder setRetryStrategy(RetryStrategy strategy) { return this; }

        /**
         * Builds without checking that a service and tag are set, unlike JobDispatcher, whose
         * builder validates the job and throws on an invalid one.
         */
        public Job build() { return new Job(this); }
    }
}
