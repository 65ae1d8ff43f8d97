/*
 * Argument checks that throw on null or empty input, plus an event helper that builds an ordered
 * map from an action and key/value pairs and appends it to the reporter's event list.
 */
package util;

import android.text.TextUtils;
import android.util.Pair;
import com.google.android.gms.internal.ads.zzdsb;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Utils {
    public static <T> T checkNotNull(T value) {
        if (value == null) throw new NullPointerException();
        return value;
    }

    public static void checkNotEmpty(String s) {
        if (TextUtils.isEmpty(s)) throw new IllegalArgumentException("Given String is empty or null");
    }

    // Hands the ads event and its key/value pairs to the reporter.
    public static void reportEvent(zzdsb reporter, String action, Pair... params) {
        Map<String, String> event = new LinkedHashMap<>();
        event.put("action", action);
        // A pair whose key repeats an earlier key overwrites its value, and the linked map keeps
        // action as the first entry.
        for (Pair p : params) event.put((String) p.first, (String) p.second);
        reporter.events.add(event);
    }
}
