/*
 * Base for client components bound to one MeasurementApp, giving them getters for its context,
 * clock, logger, preferences and other shared parts. initialize runs the subclass hook, raises the
 * app's initialized count and then marks the component initialized. register only sets the flag
 * that checkRegistered tests.
 */
package measurement;

import android.content.Context;
import base.DefaultClock;
import session.SessionManager;

// Two phases: register() (checked by checkRegistered) and initialize() (sets initialized, counted by the app).
public abstract class BaseComponent {
    public final MeasurementApp app;
    public boolean initialized;
    private boolean registered;

    protected BaseComponent(MeasurementApp app) { this.app = app; }

    public void onInitialize() {}

    public void initialize() {
        // A second call throws before onInitialize runs, so the hook and the count each happen at
        // most once per component.
        if (initialized) throw new IllegalStateException("Can't initialize twice");
        onInitialize();
        app.initializedComponents.incrementAndGet();
        // Set only after the hook, so an exception in onInitialize leaves the component
        // uninitialized and uncounted.
        initialized = true;
    }

    public void register() {
        if (registered) throw new IllegalStateException("Can't initialize twice");
        registered = true;
    }

    public void checkRegistered() { if (!registered) throw new IllegalStateException("Not initialized"); }
    /**
     * Tests only the registered flag, not initialized.
     */
    public void checkInitialized() { checkRegistered(); }
    public void checkOnWorkerThread() { app.checkOnWorkerThread(); }
    public Context getContext() { return app.context; }
    public DefaultClock getClock() { return app.clock; }
    public AppLogger getLogger() { return app.logger; }
    /**
     * Goes through the app's getter, which throws if the AppInfoManager is not yet created or
     * registered.
     */
    public AppInfoManager getAppInfo() { return app.getAppInfo(); }
    public PreferenceStore getPreferenceStore() { return app.preferences; }
    public PreferenceStore preferences() { return getPreferenceStore(); }
    public ServiceConnectionHelper getServiceHelper() { return app.getServiceHelper(); }
    public SessionManager getSessionManager() { return app.sessionManager; }
    public PackageManagerHelper getUtils() { return app.utils; }
    public MeasurementConfig getConfig() { return app.config; }
}
