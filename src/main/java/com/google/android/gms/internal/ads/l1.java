/*
 * Interface extending the binder IInterface that exposes an IObjectWrapper, a Uri, a double, and
 * an integer width and height.
 */
package com.google.android.gms.internal.ads;

import android.net.Uri;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface l1 extends IInterface
{
    IObjectWrapper S1();
    
    Uri q();
    
    double u0();
    
    int getWidth();
    
    int getHeight();
}
