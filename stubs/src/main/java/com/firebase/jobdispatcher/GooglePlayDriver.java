/* Stand-in for Firebase JobDispatcher: the Play services driver; Play services is not called. */
package com.firebase.jobdispatcher;

import android.content.Context;

public final class GooglePlayDriver implements Driver {
    public GooglePlayDriver(Context context) {}
}
