package measurement;

import android.os.Bundle;

// Client-side event and user-property front end; the work moves to the worker.
public abstract class EventLogger extends BaseComponent {
    protected boolean collecting;
    protected ConsentSettings consent;

    protected EventLogger(MeasurementApp app) { super(app); }

    public void logEvent(String origin, String name, Bundle params) { logEventAt(origin, name, params, getClock().currentTimeMillis()); }

    public void logEventAt(String origin, String name, Bundle params, long time) { logEventInternal(origin, name, params, true, false, time); }

    // copy: keep a snapshot of params; requireCollecting: drop the event until collection has started.
    public void logEventInternal(String origin, String name, Bundle params, boolean copy, boolean requireCollecting, long time) {
        Bundle p = copy && params != null ? new Bundle(params) : params;
        app.scheduler.post(() -> {
            if (requireCollecting && !collecting || consent != null && !consent.isGranted(ConsentType.ANALYTICS_STORAGE)) return;
            app.localStore.logEvent(origin, name, p, time);
        });
    }

    public void setUserProperty(String origin, String name, Object value, long time) { setUserProperty(origin, name, value, false, time); }

    // validate: refuse the reserved "_" prefix, for names coming from app code.
    public void setUserProperty(String origin, String name, Object value, boolean validate, long time) {
        if (validate && name.startsWith("_")) {
            getLogger().error.log("Reserved user property name", name);
            return;
        }
        app.scheduler.post(() -> {
            // Kept in the preferences too, so a later start sees it as stored.
            if ("allow_personalized_ads".equals(name)) app.preferences.adPersonalization.set(value == null ? null : value.toString());
            app.localStore.setUserProperty(origin, name, value, time);
        });
    }
}
