/*
 * Gives session code access to the app's event logger and session manager.
 */
package measurement;

import session.SessionManager;

public class SessionTracker extends BaseComponent {
    public SessionTracker(MeasurementApp app) { super(app); }

    public EventLogger eventLogger() { return app.eventLogger; }

    public SessionManager sessionManager() { return getSessionManager(); }
}
