package events;

import android.os.Bundle;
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

    // handler is app.core.MultiRoleHandler, whose public delegate is the ServiceHost.
    @Override
    public void run() {
        try {
            ((ServiceHost) handler.getClass().getField("delegate").get(handler)).logEvent(appId, name, params);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
