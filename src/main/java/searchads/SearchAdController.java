package searchads;

import android.content.Context;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.zzava;
import com.google.android.gms.internal.ads.zzbdx;

import java.util.concurrent.Future;

import adquery.AdQuery;

/**
 * A search-ad controller: its query, signals and the WebView the ad page is loaded into.
 */
public class SearchAdController {
    public Future signalsFuture;
    public zzava signals;
    public AdQuery adQuery;
    public Context context;
    public WebView webView;

    /** The ad page's URL, before the "#". */
    public String getBaseUrl() {
        return "https://" + zzbdx.zzd.zze();
    }
}
