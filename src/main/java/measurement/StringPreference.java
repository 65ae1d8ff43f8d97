/*
 * Reads and writes one string key in preferences that the supplier provides again on each call.
 */
package measurement;

import android.content.SharedPreferences;
import java.util.function.Supplier;

public class StringPreference {
    private final Supplier<SharedPreferences> prefs;
    private final String key;

    public StringPreference(Supplier<SharedPreferences> prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    /**
     * An absent key reads as null.
     */
    public String get() { return prefs.get().getString(key, null); }

    // null removes the value.
    public void set(String value) {
        // apply commits asynchronously.
        SharedPreferences.Editor e = prefs.get().edit();
        (value == null ? e.remove(key) : e.putString(key, value)).apply();
    }
}
