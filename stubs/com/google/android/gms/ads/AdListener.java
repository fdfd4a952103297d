package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener, which is not served.
 */
public abstract class AdListener {
    /** The ad was closed. */
    public void a() {
    }
}
