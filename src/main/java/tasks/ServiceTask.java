package tasks;

import android.os.Bundle;
import measurement.AppMetadata;
import measurement.ServiceConnectionHelper;

// Kind 25, the only one: send the app metadata and default event parameters to the service.
public class ServiceTask implements Runnable {
    private final ServiceConnectionHelper helper;
    private final AppMetadata metadata;
    private final Bundle params;

    public ServiceTask(ServiceConnectionHelper helper, AppMetadata metadata, Bundle params, int kind) {
        this.helper = helper;
        this.metadata = metadata;
        this.params = params;
    }

    @Override
    public void run() { helper.service.setAppMetadata(metadata, params); }
}
