package com.google.android.gms.ads.v;

/**
 * Passed to d.a(b); exposes one String and one int value.
 */
public interface b
{
    String p();
    
    int R();
}
