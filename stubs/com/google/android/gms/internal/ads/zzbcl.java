// Stand-in for the Mobile Ads flag holder: zzjB gates signal-collection reporting/retry, zzjC caps the retries.
package com.google.android.gms.internal.ads;

public final class zzbcl {
    public static final zzbcc zzjB = new zzbcc(false);
    public static final zzbcc zzjC = new zzbcc(0);
}
