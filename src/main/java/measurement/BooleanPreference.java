package measurement;

import android.content.SharedPreferences;
import java.util.function.Supplier;

/**
 * Stores one boolean under a fixed key and fetches SharedPreferences through the supplier on each
 * call. A missing key reads as false, and set writes with apply, which finishes asynchronously.
 */
public class BooleanPreference {
    private final Supplier<SharedPreferences> prefs;
    private final String key;

    public BooleanPreference(Supplier<SharedPreferences> prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public boolean get() { return prefs.get().getBoolean(key, false); }

    public void set(boolean value) { prefs.get().edit().putBoolean(key, value).apply(); }
}
