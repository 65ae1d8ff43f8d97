/*
 * Looks up a flag value, preferring an override and falling back to the flag's defaultValue.
 */
package config;

import com.google.android.gms.internal.ads.zzbcc;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlagStore {
    /**
     * ConcurrentHashMap accepts no null keys or values, so no override can be null and get(null)
     * throws.
     */
    public final Map<zzbcc, Object> overrides = new ConcurrentHashMap<>();

    public Object get(zzbcc flag) { return overrides.getOrDefault(flag, flag.defaultValue); }
}
