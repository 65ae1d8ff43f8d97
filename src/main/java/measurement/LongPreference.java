/*
 * Stores one long under a fixed key and fetches SharedPreferences through the supplier on each
 * call. A missing key reads as 0, and set writes with apply.
 */
package measurement;

import android.content.SharedPreferences;
import java.util.function.Supplier;

public class LongPreference {
    private final Supplier<SharedPreferences> prefs;
    private final String key;

    public LongPreference(Supplier<SharedPreferences> prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public long get() { return prefs.get().getLong(key, 0L); }

    public void set(long value) { prefs.get().edit().putLong(key, value).apply(); }
}
