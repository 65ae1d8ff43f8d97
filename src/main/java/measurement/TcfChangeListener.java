/*
 * Watches preference changes and schedules the processor's TCF task 500 ms after any IAB TCF key
 * changes.
 */
package measurement;

import android.content.SharedPreferences;

public class TcfChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public EventProcessor processor;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Keys are matched by prefix. A null key, which the platform sends when preferences are
        // cleared, is ignored.
        if (key != null && key.startsWith("IABTCF_")) processor.tcfTask.schedule(500);
    }
}
