// Stand-in for the Mobile Ads WebView page-load-finished listener.
package com.google.android.gms.internal.ads;

public interface zzcgn {
    void zza(boolean z, int i, String s, String t);
}
