/*
 * Wraps the measurement SharedPreferences file as typed preference fields, plus direct reads and
 * writes for consent, trigger timestamps and session timing. Every access goes through getPrefs,
 * which requires the worker thread and a started component, so onInitialize must run before any
 * field is used. Trigger timestamps are kept as one long per source, under keys that share a
 * prefix.
 */
package measurement;

import android.content.SharedPreferences;
import android.util.SparseArray;
import java.util.Map;

public class PreferenceStore extends BaseComponent {
    /**
     * 30 minutes: 30 * 60 * 1000 = 1,800,000 ms.
     */
    private static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;
    public SharedPreferences cachedSharedPrefs;
    /**
     * Each field holds a method reference, not the prefs object, so every access goes through the
     * thread and start checks in getPrefs.
     */
    public final LongPreference firstOpenTime = new LongPreference(this::getPrefs, "first_open_time"),
            sessionId = new LongPreference(this::getPrefs, "session_id"),
            lastActiveTime = new LongPreference(this::getPrefs, "last_active_time");
    public final StringPreference appInstanceId = new StringPreference(this::getPrefs, "app_instance_id"),
            featureRollouts = new StringPreference(this::getPrefs, "feature_rollouts"),
            adPersonalization = new StringPreference(this::getPrefs, "allow_personalized_ads"),
            cachedConsent = new StringPreference(this::getPrefs, "cached_consent"),
            ffrValue = new StringPreference(this::getPrefs, "ffr");
    public final BundlePreference defaultEventParams = new BundlePreference(this::getPrefs, "default_event_parameters");
    public final BooleanPreference initComplete = new BooleanPreference(this::getPrefs, "init_complete"),
            newSessionPending = new BooleanPreference(this::getPrefs, "new_session_pending"),
            deferredDeepLinkChecked = new BooleanPreference(this::getPrefs, "deferred_deep_link_checked");

    public PreferenceStore(MeasurementApp app) { super(app); }

    @Override
    public void onInitialize() { cachedSharedPrefs = getContext().getSharedPreferences("measurement.prefs", 0); }

    public SharedPreferences getPrefs() {
        checkOnWorkerThread();
        MeasurementApp.ensureStarted(this);
        // Stays null until onInitialize has run.
        return cachedSharedPrefs;
    }

    // The app's default prefs, where a consent-management platform writes the IAB TCF keys.
    public SharedPreferences getSharedPrefs() { return getContext().getSharedPreferences(getContext().getPackageName() + "_preferences", 0); }

    public ConsentSettings getConsentSettings() {
        SharedPreferences p = getPrefs();
        // A missing consent_source reads as 100.
        return new ConsentSettings(ConsentSettings.decode(p.getString("consent_settings", "")), p.getInt("consent_source", 100));
    }

    public void setDeferredCollection(boolean deferred) { getPrefs().edit().putBoolean("deferred_analytics_collection", deferred).apply(); }

    public SparseArray<Long> getTriggerTimestamps() {
        SparseArray<Long> a = new SparseArray<>();
        for (Map.Entry<String, ?> e : getPrefs().getAll().entrySet()) {
            // The suffix after the 11-character "trigger_ts_" prefix becomes the source;
            // "trigger_ts_3" maps to source 3. A non-numeric suffix throws NumberFormatException,
            // and a non-long value under the prefix throws ClassCastException.
            if (e.getKey().startsWith("trigger_ts_")) a.put(Integer.parseInt(e.getKey().substring(11)), (Long) e.getValue());
        }
        return a;
    }

    /**
     * Writes the key that getTriggerTimestamps parses back, so both must keep the same prefix.
     */
    public void setTriggerTimestamp(int source, long timestamp) { getPrefs().edit().putLong("trigger_ts_" + source, timestamp).apply(); }

    /**
     * The test is strictly greater, so exactly 30 minutes is not timed out. For example, last
     * active at 1,000,000 and now at 2,800,001 gives 1,800,001 ms, which is true.
     */
    public boolean isSessionTimedOut(long now) { return now - lastActiveTime.get() > SESSION_TIMEOUT_MS; }

    /**
     * Applies the same test as isSessionTimedOut, with no extra condition.
     */
    public boolean isSessionExpired(long now) { return isSessionTimedOut(now); }
}
