package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad SDK's initialisation callback, which is not served.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
