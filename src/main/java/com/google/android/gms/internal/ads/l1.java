package com.google.android.gms.internal.ads;

import android.net.Uri;
import android.os.IInterface;

/**
 * Extends IInterface, so implementations can be handed across a Binder boundary.
 */
public interface l1 extends IInterface
{
    c.b.b.a.b.a S1();
    
    Uri q();
    
    double u0();
    
    int getWidth();
    
    int getHeight();
}
