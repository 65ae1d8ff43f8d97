// Stand-in for the Mobile Ads exception reporter (sends caught exceptions to Google): logs and records them by site.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class zzbuh {
    private static final zzbuh SHARED = new zzbuh();
    public final Map<String, Throwable> reports = Collections.synchronizedMap(new LinkedHashMap<>());

    public static zzbuh zza(Context context) { return SHARED; }

    public void zzh(Throwable t, String site) {
        Log.w("Ads", "Exception at " + site, t);
        reports.put(site, t);
    }

    public void zzw(Throwable t, String site) { zzh(t, site); }
}
