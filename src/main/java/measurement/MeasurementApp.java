/*
 * The client's root object, which builds and wires the measurement components around one
 * application Context. The constructor creates and initializes the scheduler and logger, then
 * registers the event, activity and session components. It builds the in-process engine and posts
 * a type 4 task carrying the init request. Fields not assigned here, such as appInfo and
 * serviceHelper, stay null until set elsewhere, and their getters throw until then.
 */
package measurement;

import android.content.Context;
import android.content.SharedPreferences;
import app.handler.TaskRunnable;
import base.DefaultClock;
import java.util.concurrent.atomic.AtomicInteger;
import platform.PackageInfoProvider;
import session.SessionManager;

public class MeasurementApp implements BaseMeasurementService {
    /**
     * Only get sets this; the constructor does not, so an app built directly is separate from the
     * shared instance.
     */
    private static MeasurementApp instance;
    public final Context context;
    public final DefaultClock clock = new DefaultClock();
    public final MeasurementConfig config;
    public final Scheduler scheduler;
    public final AppLogger logger;
    public final PackageManagerHelper utils;
    public final PreferenceStore preferences;
    public SystemInfo systemInfo;
    public AppInfoManager appInfo;
    public LocalStore localStore;
    public ServiceConnectionHelper serviceHelper;
    public ClientUploadManager uploadManager;
    public final EventProcessor eventProcessor;
    public final EventLogger eventLogger;
    public final ActivityTracker activityTracker;
    public final SessionManager sessionManager;
    public final SessionTracker sessionTracker;
    public final MeasurementEngine engine;
    public String appIdOverride;
    /**
     * The wall-clock time at which this object was built.
     */
    public final long firstOpenMillis;
    // initialize() calls: scheduler and logger here, five more in TaskRunnable type 4.
    public final int expectedComponents = 7;
    /**
     * Raised by each BaseComponent.initialize call; it is atomic so that increments from different
     * threads are not lost.
     */
    public final AtomicInteger initializedComponents = new AtomicInteger();
    /**
     * volatile, so a value set on one thread is seen by checkStarted on another.
     */
    public volatile boolean started;

    public MeasurementApp(Context context, MeasurementInitRequest request) {
        // Keeps the application context, so the app does not hold on to an Activity or other
        // short-lived context passed in.
        this.context = context.getApplicationContext();
        config = new MeasurementConfig(this.context);
        firstOpenMillis = clock.currentTimeMillis();
        scheduler = new Scheduler(this);
        // The scheduler and logger are initialized before any other component is created, and they
        // account for two of expectedComponents.
        scheduler.initialize();
        logger = new AppLogger(this);
        logger.initialize();
        utils = new PackageManagerHelper(this);
        preferences = new PreferenceStore(this);
        eventProcessor = new EventProcessor(this);
        // These four components are only registered here, not initialized, so they do not raise
        // initializedComponents.
        eventProcessor.register();
        // eventLogger and eventProcessor refer to the same object.
        eventLogger = eventProcessor;
        activityTracker = new ActivityTracker(this);
        activityTracker.register();
        sessionManager = new SessionManager(this);
        sessionManager.register();
        sessionTracker = new SessionTracker(this);
        sessionTracker.register();
        // The in-process service side; its start (type 17) is queued before type 4.
        engine = new MeasurementEngine(this);
        scheduler.post(new TaskRunnable(4, request, this));
    }

    // The process-wide instance for components the system creates (job service, manifest receiver).
    public static synchronized MeasurementApp get(Context context) {
        // Synchronized, so concurrent first calls build only one app; later calls ignore the
        // context they pass.
        if (instance == null) instance = new MeasurementApp(context, new MeasurementInitRequest());
        return instance;
    }

    /**
     * Throws IllegalStateException when appInfo is null or not yet registered.
     */
    public AppInfoManager getAppInfo() { ensureInitialized(appInfo); return appInfo; }
    public ServiceConnectionHelper getServiceHelper() { ensureInitialized(serviceHelper); return serviceHelper; }

    public boolean canUpload() {
        // Both permissions are required. Beyond that, the package may skip the manifest check, the
        // process may be a remote one, or both the receiver and the service must be enabled.
        return utils.hasPermission("android.permission.INTERNET") && utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")
                && (PackageInfoProvider.get(context).skipsManifestCheck() || config.isRemoteProcess()
                        || PackageManagerHelper.isReceiverEnabled(context) && PackageManagerHelper.isServiceEnabled(context));
    }

    public boolean isEnabled() {
        SharedPreferences p = preferences.getPrefs();
        // A stored measurement_enabled wins over the manifest flag; the default of true is never
        // used because the key is known to be present.
        if (p.contains("measurement_enabled")) return p.getBoolean("measurement_enabled", true);
        Boolean off = config.getBoolean("firebase_analytics_collection_deactivated");
        // With no stored value, collection stays on unless the config flag is present and true, so
        // a missing flag means enabled.
        return off == null || !off;
    }

    public void checkOnWorkerThread() { scheduler.checkOnWorkerThread(); }
    public Context getContext() { return context; }
    public DefaultClock getClock() { return clock; }
    public AppLogger getLogger() { return logger; }
    public Scheduler getScheduler() { return scheduler; }
    public void checkStarted() { if (!started) throw new IllegalStateException("Measurement not started"); }

    public static void ensureStarted(BaseComponent c) {
        ensureCreated(c);
        // Requires both creation and a completed initialize; registration alone is not enough.
        if (!c.initialized) throw new IllegalStateException("Component not initialized: " + c.getClass().getSimpleName());
    }

    public static void ensureReady(BaseComponent c) { ensureStarted(c); }
    public static void requireComponent(BaseComponent c) { ensureStarted(c); }
    public static void requireLogger(AppLogger logger) { ensureStarted(logger); }
    /**
     * Checks creation and registration but not initialize, making this weaker than ensureStarted.
     */
    public static void ensureInitialized(BaseComponent c) { ensureCreated(c); c.checkRegistered(); }
    public static void ensureCreated(Object c) { if (c == null) throw new IllegalStateException("Component not created"); }
}
