/*
 * Reads a Bundle back from a JSON string stored under one key, fetching SharedPreferences through
 * the supplier on each call.
 */
package measurement;

import android.content.SharedPreferences;
import android.os.Bundle;
import java.util.Iterator;
import java.util.function.Supplier;
import org.json.JSONException;
import org.json.JSONObject;

// A Bundle of strings kept as a JSON object; null when absent or unreadable.
public class BundlePreference {
    private final Supplier<SharedPreferences> prefs;
    private final String key;

    public BundlePreference(Supplier<SharedPreferences> prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public Bundle getBundle() {
        String s = prefs.get().getString(key, null);
        if (s == null) return null;
        try {
            JSONObject o = new JSONObject(s);
            Bundle b = new Bundle();
            // Each JSON key becomes a Bundle string; getString converts non-string values, so
            // {"a":1} gives "1".
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                b.putString(k, o.getString(k));
            }
            return b;
        } catch (JSONException e) {
            return null;
        }
    }
}
