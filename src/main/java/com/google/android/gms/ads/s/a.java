/*
 * Declares seven public static final int constants, s1 to s7, whose values are set once in a
 * static initializer and cannot change after that.
 */
package com.google.android.gms.ads.s;

public final class a
{
    public static final int s1;
    public static final int s2;
    public static final int s3;
    public static final int s4;
    public static final int s5;
    public static final int s6;
    public static final int s7;
    
    static {
        s1 = 2131689555;
        s2 = 2131689556;
        s3 = 2131689557;
        s4 = 2131689558;
        s5 = 2131689559;
        s6 = 2131689560;
        s7 = 2131689561;
    }
}
