/*
 * Handles consent and trigger registration on the worker, layered on EventLogger. setConsent and
 * updateTcf save consent to preferences and update the consent field that EventLogger checks
 * before it stores events. setMeasurementEnabled sets the collecting flag. Trigger URIs wait in a
 * queue and are registered one at a time: registerNextTrigger takes one, marks a registration in
 * progress, and posts the outcome as a type 18 task with a callback. setConsent, updateTcf,
 * setMeasurementEnabled and registerNextTrigger must run on the worker thread.
 */
package measurement;

import android.content.SharedPreferences;
import android.text.TextUtils;
import app.handler.TaskRunnable;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.concurrent.CompletableFuture;
import support.TriggerRegistrationCallback;

public class EventProcessor extends EventLogger {
    public final ConsentProviderManager consentProvider;
    public TcfChangeListener tcfListener;
    public DelayedTask tcfTask, triggerFetchTask;
    public EventInterceptor eventInterceptor;
    /**
     * True while a trigger registration is outstanding; registerNextTrigger returns early while it
     * is set, so registrations never overlap.
     */
    public boolean registrationInProgress;
    public int retryBackoff = 1;
    private final Deque<TriggerUri> pendingTriggers = new ArrayDeque<>();

    public EventProcessor(MeasurementApp app) {
        super(app);
        consentProvider = new ConsentProviderManager(app);
    }

    // MultiRoleHandler kind 22 builds one with these codes; nothing reads it, so it has no app.
    public EventProcessor(int kind, int variant) { this(null); }

    // merge: statuses left UNINITIALIZED keep their stored value; otherwise the settings replace it.
    public void setConsent(ConsentSettings settings, boolean merge) {
        checkOnWorkerThread();
        PreferenceStore ps = getPreferenceStore();
        ConsentSettings stored = ps.getConsentSettings();
        // For example, a stored source of 100 (unset) accepts a proposed -30; a stored -30 then
        // refuses a proposal of 2 but accepts another -30.
        if (!ConsentSettings.canOverride(settings.source, stored.source)) {
            getLogger().info.log("Lower precedence consent source ignored, proposed source", settings.source);
            return;
        }
        if (merge) {
            // Changes the caller's settings object in place, filling its UNINITIALIZED types from
            // the stored statuses before the object is saved and kept.
            for (ConsentType t : ConsentType.values()) if (settings.status(t) == ConsentStatus.UNINITIALIZED) settings.statuses.put(t, stored.status(t));
        }
        // Written with apply, so the in-memory consent below is set before the disk write
        // finishes.
        ps.getPrefs().edit().putString("consent_settings", settings.encode()).putInt("consent_source", settings.source).apply();
        consent = settings;
    }

    /**
     * Sets the in-memory consent without the precedence check and without writing preferences.
     */
    public void initConsent(ConsentSettings settings) { consent = settings; }

    // now: the caller is on the worker, so the change (TaskRunnable type 10) is applied at once.
    public void setDmaConsent(DmaConsent dma, boolean now) {
        Runnable r = new TaskRunnable(10, dma, this);
        // Otherwise the change is posted to the scheduler and runs there.
        if (now) r.run(); else app.scheduler.post(r);
    }

    // IAB TCF v2: purpose 1 is storage, purposes 3 and 4 are personalised ads.
    public void updateTcf() {
        checkOnWorkerThread();
        SharedPreferences p = getPreferenceStore().getSharedPrefs();
        // Does nothing unless gdprApplies is exactly 1; a missing key reads as 0.
        if (p.getInt("IABTCF_gdprApplies", 0) != 1) return;
        String c = p.getString("IABTCF_PurposeConsents", "");
        EnumMap<ConsentType, ConsentStatus> m = new EnumMap<>(ConsentType.class);
        m.put(ConsentType.AD_STORAGE, ConsentStatus.of(purpose(c, 1)));
        // For example, PurposeConsents "1011" grants AD_STORAGE (purpose 1 is '1') and
        // AD_PERSONALIZATION (purposes 3 and 4 are both '1'). "10" grants storage but denies
        // personalization because the string is too short. Neither status is ever UNINITIALIZED.
        m.put(ConsentType.AD_PERSONALIZATION, ConsentStatus.of(purpose(c, 3) && purpose(c, 4)));
        // Accepted whenever the stored source is -30 or higher. Merging keeps the stored analytics
        // storage and ad user data statuses, since those two types are absent here.
        setConsent(new ConsentSettings(m, -30), true);
    }

    /**
     * n is 1-based, and a string shorter than n counts as not consented.
     */
    private static boolean purpose(String consents, int n) { return consents.length() >= n && consents.charAt(n - 1) == '1'; }

    public void setAppInstanceId(String id) { app.scheduler.post(new TaskRunnable(7, this, id)); }

    public void startCollection() {
        collecting = true;
        getLogger().debug.log("Collection started");
    }

    // persist: store measurement_enabled (null removes it); collection follows the result.
    public void setMeasurementEnabled(Boolean enabled, boolean persist) {
        checkOnWorkerThread();
        if (persist) {
            SharedPreferences.Editor e = getPreferenceStore().getPrefs().edit();
            (enabled == null ? e.remove("measurement_enabled") : e.putBoolean("measurement_enabled", enabled)).apply();
        }
        // Reads the effective setting again instead of using enabled. With persist false or a null
        // value, it falls back to the stored preference or the manifest flag.
        if (app.isEnabled()) startCollection(); else collecting = false;
    }

    public Deque<TriggerUri> getPendingTriggers() { return pendingTriggers; }

    public void registerNextTrigger() {
        checkOnWorkerThread();
        // An empty queue or an outstanding registration leaves the queue untouched.
        if (registrationInProgress || pendingTriggers.isEmpty()) return;
        TriggerUri t = pendingTriggers.poll();
        registrationInProgress = true;
        CompletableFuture<String> f = registerTrigger(t);
        // The outcome goes back through the scheduler rather than running the callback on
        // whichever thread completes the future.
        f.whenComplete((v, e) -> app.scheduler.post(new TaskRunnable(18, f, new TriggerRegistrationCallback(this, t))));
    }

    // Stand-in for the platform's trigger registration: any non-empty URI is accepted.
    private static CompletableFuture<String> registerTrigger(TriggerUri t) {
        CompletableFuture<String> f = new CompletableFuture<>();
        // The future is already complete when it is returned, so the whenComplete handler runs at
        // once on the calling thread.
        if (TextUtils.isEmpty(t.uri)) f.completeExceptionally(new IllegalArgumentException("Empty trigger URI")); else f.complete(t.uri);
        return f;
    }
}
