package com.google.android.gms.ads.v;

/**
 * Passed to d.a(b_2); exposes one String and one int value.
 */
public interface b_2
{
    String p();
    
    int R();
}
