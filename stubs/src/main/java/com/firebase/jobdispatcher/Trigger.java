/* Stand-in for Firebase JobDispatcher: an execution window, in seconds from scheduling. */
package com.firebase.jobdispatcher;

public final class Trigger {
    private final int windowStart, windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }

    public int getWindowStart() { return windowStart; }

    public int getWindowEnd() { return windowEnd; }
}
