package measurement;

import android.os.Bundle;

// Service-side host: runs on the app's worker.
public abstract class ServiceHost {
    public MeasurementApp app;

    protected ServiceHost(MeasurementApp app) { this.app = app; }

    public Scheduler getScheduler() { return app.scheduler; }

    public abstract void logEvent(String appId, String name, Bundle params);
}
