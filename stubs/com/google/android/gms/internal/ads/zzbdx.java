// Stand-in for the ads SDK's flag holder: zzd holds the path the search-ad URL is built on.
package com.google.android.gms.internal.ads;

public class zzbdx {
    public static final zzbdx zzd = new zzbdx("localhost/search");

    private final Object value;

    zzbdx(Object value) {
        this.value = value;
    }

    public Object zze() {
        return value;
    }
}
