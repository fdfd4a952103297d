package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request, which is not served. It carries nothing.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }

        /** The shortened name of build(). */
        public AdRequest a() {
            return build();
        }
    }
}
