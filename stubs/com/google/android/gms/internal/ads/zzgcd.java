// Stand-in for the Mobile Ads future callback: zzb on success, zza on failure.
package com.google.android.gms.internal.ads;

public interface zzgcd {
    void zzb(Object result);

    void zza(Throwable t);
}
