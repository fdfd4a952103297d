package com.google.android.gms.ads.v;

/**
 * The two a overloads differ only by parameter type, int versus b.
 */
public interface d
{
    void a0();
    
    void c0();
    
    void d0();
    
    void h0();
    
    void j();
    
    void k();
    
    void a(int value);
    
    void a(b info);
}
