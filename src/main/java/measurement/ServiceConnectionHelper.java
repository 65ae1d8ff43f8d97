package measurement;

import java.util.concurrent.atomic.AtomicReference;

// The link to the measurement service: the app's own in-process ServiceBinder over its engine.
public class ServiceConnectionHelper extends BaseComponent {
    public MeasurementService service;
    public long lastActivity;

    public ServiceConnectionHelper(MeasurementApp app) { super(app); }

    public void disconnect() {
        checkOnWorkerThread();
        service = null;
    }

    public void reconnect() {
        checkOnWorkerThread();
        if (service == null) service = new ServiceBinder(app.engine);
    }

    // Connecting in-process is immediate, so nothing waits in a queue.
    public void runWhenConnected(Runnable r) {
        reconnect();
        r.run();
    }

    public void fetchAppInstanceId(AtomicReference<String> ref) {
        runWhenConnected(() -> {
            if (!getPreferenceStore().getConsentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) return;
            String id = service.getAppInstanceId(getAppInfo().getGmpAppId());
            ref.set(id);
            getPreferenceStore().appInstanceId.set(id);
            app.eventProcessor.setAppInstanceId(id);
        });
    }

    public AppMetadata getAppMetadata(boolean withoutConsent) {
        return new AppMetadata(getAppInfo().getGmpAppId(), withoutConsent ? null : getPreferenceStore().getConsentSettings());
    }

    public boolean usesRemoteService() { return false; }

    // The in-process service takes consent with the app metadata.
    public boolean canSendConsent() { return true; }

    public void updateLastActivity() { lastActivity = getClock().currentTimeMillis(); }
}
