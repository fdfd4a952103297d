package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad SDK's initialisation status, which is not served.
 */
public interface InitializationStatus {
}
