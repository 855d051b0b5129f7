/* Stand-in for the Fabric SDK: accepts the kits and starts nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {}

    /**
     * Unlike Fabric, initializes no kits.
     */
    public static void with(Context context, Kit... kits) {}
}
