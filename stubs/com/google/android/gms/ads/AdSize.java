package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's banner size, which is not served: a width in dp and the standard
 * banner height of 50 dp.
 */
public final class AdSize {
    final int widthDp;
    final int heightDp = 50;

    private AdSize(int widthDp) {
        this.widthDp = widthDp;
    }

    /** The adaptive banner size for a width in dp. */
    public static AdSize a(Context context, int widthDp) {
        return new AdSize(widthDp);
    }
}
