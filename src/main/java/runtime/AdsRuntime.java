/*
 * One shared instance holds the errorReporter made by zzbuh.zza(null).
 */
package runtime;

import com.google.android.gms.internal.ads.zzbuh;

public final class AdsRuntime {
    public static final AdsRuntime instance = new AdsRuntime();
    public final zzbuh errorReporter = zzbuh.zza(null);
}
