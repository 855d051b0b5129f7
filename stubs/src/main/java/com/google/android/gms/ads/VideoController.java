/* Stand-in for the Google Mobile Ads SDK: a native ad's video controller, with no video. */
package com.google.android.gms.ads;

public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {}

    /**
     * Fixed at false here; the SDK reports whether the ad has video.
     */
    public boolean hasVideoContent() { return false; }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {}
    }
}
