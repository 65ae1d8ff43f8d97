/*
 * Component that reacts when a session expires.
 */
package session;

import measurement.BaseComponent;
import measurement.MeasurementApp;

public class SessionManager extends BaseComponent {
    public SessionManager(MeasurementApp app) { super(app); }

    /**
     * Logs at debug level, then stores 0 as the session id.
     */
    public void onSessionExpired() {
        getLogger().debug.log("Session expired");
        getPreferenceStore().sessionId.set(0);
    }
}
