/* Stand-in for the Google Mobile Ads SDK: a banner view that serves no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    /** Reports no fill later on the main thread, to the listener set by then. */
    public void loadAd(AdRequest request) {
        // Never loads an ad, unlike the SDK; only no fill.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }
}
