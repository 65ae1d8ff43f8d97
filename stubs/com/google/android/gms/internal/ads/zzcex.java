// Stand-in for the Mobile Ads WebView; zzaa() is called when its page load finished.
package com.google.android.gms.internal.ads;

public interface zzcex {
    void zzaa();
}
