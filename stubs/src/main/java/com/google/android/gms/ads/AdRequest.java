/* Stand-in for the Google Mobile Ads SDK: an ad request carries nothing, as no ad is served. */
package com.google.android.gms.ads;

import java.util.Date;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static final class Builder {
        public Builder setBirthday(Date birthday) { return this; }

        public Builder tagForChildDirectedTreatment(boolean childDirected) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
