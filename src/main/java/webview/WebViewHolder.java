/*
 * Mutable holder for a web view that stays null until a caller assigns one.
 */
package webview;

import com.google.android.gms.internal.ads.zzcex;

public class WebViewHolder {
    public zzcex webView;
}
