package support;

import measurement.DelayedTask;
import measurement.EventProcessor;
import measurement.TriggerUri;

public class TriggerRegistrationCallback {
    public final Object processor, trigger;

    public TriggerRegistrationCallback(EventProcessor processor, TriggerUri trigger) {
        this.processor = processor;
        this.trigger = trigger;
    }

    // The failed trigger is dropped; the rest follow after a delay that doubles up to an hour.
    public void onFailure(Throwable t) {
        EventProcessor p = (EventProcessor) processor;
        p.registrationInProgress = false;
        p.getLogger().error.log("Failed to register trigger URI", t);
        new DelayedTask(p, p.app, 1).schedule(p.retryBackoff * 1000L);
        p.retryBackoff = Math.min(p.retryBackoff * 2, 3600);
    }

    // Remembers the trigger's time for its source, so older ones are skipped (TaskRunnable type 8).
    public void clearInFlight() {
        TriggerUri t = (TriggerUri) trigger;
        ((EventProcessor) processor).getPreferenceStore().setTriggerTimestamp(t.source, t.timestamp);
    }
}
