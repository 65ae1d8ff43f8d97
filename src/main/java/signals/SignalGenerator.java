/*
 * Keeps an event reporter, a retry counter, a WebView-start counter and an initialized flag, all
 * atomic so they can be updated without locking.
 */
package signals;

import com.google.android.gms.internal.ads.zzdsb;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SignalGenerator {
    public final zzdsb eventReporter = new zzdsb();
    public final AtomicInteger retryCount = new AtomicInteger();
    public final AtomicBoolean initialized = new AtomicBoolean();
    public final AtomicInteger webViewInits = new AtomicInteger();

    // Stand-in for starting the SDKCore WebView init: counts the starts.
    public void initializeWebView() { webViewInits.incrementAndGet(); }
}
