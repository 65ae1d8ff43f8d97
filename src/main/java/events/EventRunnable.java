package events;

import android.os.Bundle;
import app.core.MultiRoleHandler;
import measurement.ServiceHost;

// Kind 18, the only one: log the event on the service side for appId.
public class EventRunnable implements Runnable {
    private final Object handler;
    private final String appId, name;
    private final Bundle params;

    public EventRunnable(Object handler, String appId, String name, Bundle params, int kind) {
        this.handler = handler;
        this.appId = appId;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        ((ServiceHost) ((MultiRoleHandler) handler).delegate).logEvent(appId, name, params);
    }
}
