// Stand-in for the Mobile Ads flag descriptor: the flag's default value.
package com.google.android.gms.internal.ads;

public final class zzbcc {
    public final Object defaultValue;

    public zzbcc(Object defaultValue) { this.defaultValue = defaultValue; }
}
