// Stand-in for the obfuscated string preference l_2: one String key in SharedPreferences.
package com.bumptech.glide;

import android.content.SharedPreferences;
import java.util.function.Supplier;

public class l_2 {
    private final Supplier<SharedPreferences> prefs;
    private final String key;

    public l_2(Supplier<SharedPreferences> prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public String i() { return prefs.get().getString(key, null); }

    // null removes the value.
    public void j(String value) {
        SharedPreferences.Editor e = prefs.get().edit();
        (value == null ? e.remove(key) : e.putString(key, value)).apply();
    }

    public String get() { return i(); }
}
