/* Stand-in for the Google Mobile Ads SDK: video options with no settings. */
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {}

    public static final class Builder {
        public VideoOptions build() { return new VideoOptions(); }
    }
}
