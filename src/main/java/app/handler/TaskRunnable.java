/*
 * Runs one of many small deferred jobs from a single Runnable. The integer type, fixed at
 * construction, picks a branch in run(), and target and argument carry the two objects that branch
 * casts and works on. Most branches drive an in-app measurement stack: they start its components
 * in a fixed order, apply consent defaults, sync identifiers, and schedule uploads and trigger-URI
 * fetches. Other branches time out or bind IPC requests, load ads, forward ad events, unregister
 * network listeners, raise a shared limit or dispatch events. Each type must be paired with the
 * object classes its branch casts to, or run() fails with ClassCastException. Several branches
 * check that they run on the worker thread before touching shared state.
 */
package app.handler;

import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.internal.ads.zzbuh;
import com.google.android.gms.internal.measurement.zzdq;
import com.google.android.gms.internal.measurement.zzdr;
import com.google.android.gms.internal.measurement.zzdz;
import com.google.android.gms.internal.measurement.zzgf;
import com.google.android.gms.internal.measurement.zzoy;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import ads.AdEventHandler;
import api.Action;
import base.FutureUtils;
import broadcast.ConnectivityReceiver;
import callbacks.AppReceiver;
import callbacks.NetworkStateCallback;
import checking.Assertions;
import common.ResultException;
import compat.ReceiverCompat;
import events.EventDispatcher;
import events.EventRecord;
import impl.ActionImpl;
import ipc.ClientTask;
import ipc.MessengerIpcClient;
import ipc.MessengerRequest;
import jobs.JobServiceHelper;
import measurement.ActivityTracker;
import measurement.AppInfoManager;
import measurement.AppLogger;
import measurement.AppMetadata;
import measurement.AppMetadataTask;
import measurement.BaseComponent;
import measurement.BaseMeasurementService;
import measurement.ClientUploadManager;
import measurement.ConfigProvider;
import measurement.ConnectionWatcher;
import measurement.ConsentProviderManager;
import measurement.ConsentSettings;
import measurement.ConsentStatus;
import measurement.ConsentSyncTask;
import measurement.ConsentType;
import measurement.DataProcessor;
import measurement.DelayedTask;
import measurement.DmaConsent;
import measurement.EventInterceptor;
import measurement.EventProcessor;
import measurement.Flag;
import measurement.Flags;
import measurement.LocalStore;
import measurement.LogSink;
import measurement.LongPreference;
import measurement.MeasurementApp;
import measurement.MeasurementConfig;
import measurement.MeasurementDatabase;
import measurement.MeasurementEngine;
import measurement.MeasurementInitRequest;
import measurement.MeasurementService;
import measurement.NetworkChecker;
import measurement.PackageManagerHelper;
import measurement.PreferenceStore;
import measurement.ProcessorTask;
import measurement.PropertyRequest;
import measurement.ScheduledTask;
import measurement.Scheduler;
import measurement.ScreenInfo;
import measurement.StringPreference;
import measurement.ServiceBinder;
import measurement.ServiceConnectionHelper;
import measurement.SystemInfo;
import measurement.TcfChangeListener;
import measurement.TriggerUri;
import measurement.UploadController;
import measurement.UploadQueue;
import measurement.UploadScheduler;
import measurement.UploadSettings;
import messages.EventPayload;
import network.NetworkMonitor;
import platform.Checks;
import platform.PackageInfoProvider;
import session.SessionManager;
import support.DescriptionEntry;
import support.InterceptorProxy;
import support.RemoteMessenger;
import support.TriggerRegistrationCallback;
import tasks.ServiceTask;
import text.DescriptionBuilder;
import tuning.AdjustableLimit;
import tuning.LimitIncrease;
import util.ThreadUtils;

/**
 * All three fields are final, so a task's kind and operands can't change after it is built or
 * queued.
 */
public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run(). Values 0 through 28 have their own branches, and any other
     * value falls to the default branch, which dispatches an EventPayload.
     */
    public final int type;
    /**
     * Second operand. Its class depends on type: for example the AdRequest for type 0, the IBinder
     * for type 1, or the MeasurementApp being started for type 4.
     */
    public final Object argument;
    /**
     * First operand, usually the object the branch acts on: for example the MessengerIpcClient for
     * types 1 and 2, or the MeasurementEngine for type 16.
     */
    public final Object target;

    /**
     * Takes type first. The other general constructor takes argument first and type last and
     * stores the same three fields, so only the parameter order differs.
     */
    public TaskRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // The task type chosen at construction selects the work to run.
        switch (this.type) {
            // Type 0 starts an ad load on the helper's ad manager, using the data carried by the
            // request.
            case 0:
                {
                    AdViewHelper adViewHelper = (AdViewHelper) this.target;
                    AdRequest adRequest = (AdRequest) this.argument;
                    try {
                        adViewHelper.adManager.loadAd(adRequest.requestData);
                    } catch (IllegalStateException e10) {
                        zzbuh.zza(adViewHelper.getContext()).zzh(e10, "BaseAdView.loadAd");
                    }
                    return;
                }
            // Type 1 completes a service binding for the IPC client; see handleServiceConnection.
            case 1:
                handleServiceConnection();
                return;
            // Type 2 is the timeout for one IPC request, identified by the request ID carried in
            // the argument.
            case 2:
                {
                    MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
                    int requestId = ((MessengerRequest) this.argument).requestId;
                    // The lookup and removal happen while holding the client's monitor, so they
                    // can't interleave with other code that synchronizes on the same client. If
                    // the request is already gone, for example because it was answered before the
                    // timeout fired, nothing happens.
                    synchronized (messengerIpcClient) {
                        MessengerRequest request = messengerIpcClient.pendingRequests.get(requestId);
                        if (request != null) {
                            Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                            // The request is removed before it is failed, so this path can't fail
                            // the same request twice. The caller sees a ResultException with no
                            // cause.
                            messengerIpcClient.pendingRequests.remove(requestId);
                            request.fail(new ResultException("Timed out waiting for response", null));
                            // With this request gone the client may have nothing left outstanding,
                            // so it is given the chance to unbind.
                            messengerIpcClient.unbindIfIdle();
                        }
                    }
                    return;
                }
            // Type 3 runs a ScheduledTask away from the main thread. When invoked on the main
            // thread it reposts this same runnable through the service's scheduler instead of
            // doing the work there.
            case 3:
                {
                    ((BaseMeasurementService) this.target).checkStarted();
                    if (ThreadUtils.isMainThread()) {
                        ((BaseMeasurementService) this.target).getScheduler().post(this);
                    } else {
                        // A non-zero scheduledTime marks the task as still pending. Clearing it
                        // before runTask means a duplicate delivery of this runnable does nothing.
                        // Example: scheduledTime 1500 runs the task once and leaves 0, and a
                        // second run sees 0 and skips it.
                        boolean wasPending = ((ScheduledTask) this.argument).scheduledTime != 0L;
                        ((ScheduledTask) this.argument).scheduledTime = 0L;
                        if (wasPending) {
                            ((ScheduledTask) this.argument).runTask();
                        }
                    }
                    return;
                }
            // Type 4 is the full start-up of the measurement app (argument) from the init request
            // (target). It builds and initializes components, logs setup hints, may register a
            // receiver, applies consent defaults, reconciles stored app IDs, starts collection and
            // schedules trigger fetches.
            case 4:
                {
                    MeasurementApp measurementApp = (MeasurementApp) this.argument;
                    MeasurementInitRequest measurementInitRequest = (MeasurementInitRequest) this.target;
                    Scheduler scheduler = measurementApp.scheduler;
                    MeasurementApp.ensureStarted(scheduler);
                    // Everything below reads and writes component state, so it must run on the
                    // scheduler's worker thread.
                    scheduler.checkOnWorkerThread();
                    // Each new component is created, registered or initialized, and stored on the
                    // app before later steps read it back through the app's fields.
                    SystemInfo systemInfo = new SystemInfo(measurementApp);
                    systemInfo.initialize();
                    measurementApp.systemInfo = systemInfo;
                    long configVersion = measurementInitRequest.configVersion;
                    AppInfoManager appInfoManager = new AppInfoManager(measurementApp);
                    // A fresh AppInfoManager starts with no reset time and no instance ID. The
                    // request's config version is copied in before register().
                    appInfoManager.lastResetTime = 0L;
                    appInfoManager.instanceId = null;
                    appInfoManager.configVersion = configVersion;
                    appInfoManager.register();
                    measurementApp.appInfo = appInfoManager;
                    LocalStore localStore = new LocalStore(measurementApp);
                    localStore.register();
                    measurementApp.localStore = localStore;
                    ServiceConnectionHelper serviceConnectionHelper = new ServiceConnectionHelper(measurementApp);
                    serviceConnectionHelper.register();
                    measurementApp.serviceHelper = serviceConnectionHelper;
                    // The same guarded initialization runs for four components, in the order
                    // utils, preferences, app info, upload manager. A second call throws "Can't
                    // initialize twice"; otherwise onInitialize runs, the app's
                    // initializedComponents counter rises by one, and the component is marked
                    // initialized.
                    PackageManagerHelper packageManagerHelper = measurementApp.utils;
                    if (packageManagerHelper.initialized) {
                        throw new IllegalStateException("Can't initialize twice");
                    }
                    packageManagerHelper.onInitialize();
                    packageManagerHelper.app.initializedComponents.incrementAndGet();
                    packageManagerHelper.initialized = true;
                    PreferenceStore preferences = measurementApp.preferences;
                    if (preferences.initialized) {
                        throw new IllegalStateException("Can't initialize twice");
                    }
                    preferences.onInitialize();
                    preferences.app.initializedComponents.incrementAndGet();
                    preferences.initialized = true;
                    AppInfoManager appInfo = measurementApp.appInfo;
                    if (appInfo.initialized) {
                        throw new IllegalStateException("Can't initialize twice");
                    }
                    appInfo.onInitialize();
                    appInfo.app.initializedComponents.incrementAndGet();
                    appInfo.initialized = true;
                    // Unlike the three components above it, the upload manager is created here
                    // rather than read from the app, then goes through the same guarded
                    // initialization.
                    ClientUploadManager clientUploadManager = new ClientUploadManager(measurementApp);
                    clientUploadManager.register();
                    measurementApp.uploadManager = clientUploadManager;
                    if (clientUploadManager.initialized) {
                        throw new IllegalStateException("Can't initialize twice");
                    }
                    clientUploadManager.onInitialize();
                    clientUploadManager.app.initializedComponents.incrementAndGet();
                    clientUploadManager.initialized = true;
                    AppLogger logger = measurementApp.logger;
                    MeasurementApp.ensureStarted(logger);
                    // Logged as the measurement version in the start-up info line.
                    Long version = 114010L;
                    LogSink infoLog = logger.info;
                    infoLog.log("App measurement initialized, version", version);
                    MeasurementApp.ensureStarted(logger);
                    infoLog.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                    String appPackage = appInfoManager.getAppPackage();
                    // Debug-mode hints are printed only when no app ID override is set. The
                    // wording depends on whether this package matches the configured debug
                    // package.
                    if (TextUtils.isEmpty(measurementApp.appIdOverride)) {
                        String debugMessage;
                        if (packageManagerHelper.isDebugApp(appPackage, measurementApp.config.debugPackage)) {
                            MeasurementApp.ensureStarted(logger);
                            debugMessage = "Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.";
                        } else {
                            MeasurementApp.ensureStarted(logger);
                            debugMessage = "To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                                    + appPackage;
                        }
                        infoLog.log(debugMessage);
                    }
                    MeasurementApp.ensureStarted(logger);
                    logger.debug.log("Debug-level message logging enabled");
                    // Each guarded initialization bumps initializedComponents once. A mismatch
                    // with expectedComponents is logged as an error with both counts, but start-up
                    // still continues.
                    int expectedComponents = measurementApp.expectedComponents;
                    AtomicInteger initializedComponents = measurementApp.initializedComponents;
                    if (expectedComponents != initializedComponents.get()) {
                        MeasurementApp.ensureStarted(logger);
                        Integer expected = measurementApp.expectedComponents;
                        Integer initialized = initializedComponents.get();
                        logger.error.log(expected, "Not all components initialized", initialized);
                    }
                    // From here on the app is marked started. The rest of the branch re-reads the
                    // same app and request under second local names.
                    measurementApp.started = true;
                    MeasurementApp measurementApp2 = (MeasurementApp) this.argument;
                    zzdz initParams = ((MeasurementInitRequest) this.target).initParams;
                    Scheduler scheduler2 = measurementApp2.scheduler;
                    MeasurementApp.ensureStarted(scheduler2);
                    scheduler2.checkOnWorkerThread();
                    Flag clientUploadFlag = Flags.clientUpload;
                    MeasurementConfig config = measurementApp2.config;
                    int clientUploadEligible;
                    // clientUploadEligible is 1 only when the client-upload flag is on and the
                    // upload manager reports CLIENT_UPLOAD_ELIGIBLE; in every other case it is 0.
                    if (config.isEnabled(null, clientUploadFlag)) {
                        MeasurementApp.ensureCreated(measurementApp2.uploadManager);
                        if (measurementApp2.uploadManager.getUploadEligibility() == zzgf.zzo.zza.CLIENT_UPLOAD_ELIGIBLE) {
                            clientUploadEligible = 1;
                        } else {
                            clientUploadEligible = 0;
                        }
                    } else {
                        clientUploadEligible = 0;
                    }
                    boolean triggersAvailable = zzoy.zza();
                    PackageManagerHelper packageManagerHelper2 = measurementApp2.utils;
                    // These labeled blocks decide whether to register the app receiver. It is
                    // registered when trigger URIs are available, their flag is on and the trigger
                    // API state is 1; failing that, it is registered when client upload is
                    // eligible. If neither holds, registration is skipped entirely.
                    receiverRegistration: {
                        registerReceiver: {
                            if (triggersAvailable && config.isEnabled(null, Flags.triggerUris)) {
                                MeasurementApp.ensureReady(packageManagerHelper2);
                                packageManagerHelper2.checkOnWorkerThread();
                                if (packageManagerHelper2.getTriggerApiState() == 1L) {
                                    break registerReceiver;
                                }
                            }
                            if (clientUploadEligible == 0) {
                                break receiverRegistration;
                            }
                        }
                        MeasurementApp.ensureReady(packageManagerHelper2);
                        packageManagerHelper2.checkOnWorkerThread();
                        // The filter always includes the triggers action and adds the batches
                        // action only when the client-upload flag is on.
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                        if (packageManagerHelper2.getConfig().isEnabled(null, clientUploadFlag)) {
                            intentFilter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                        }
                        MeasurementApp receiverOwner = packageManagerHelper2.app;
                        AppReceiver appReceiver = new AppReceiver(receiverOwner, 5, 0);
                        // The receiver is registered as exported, so broadcasts sent from other
                        // processes can reach it.
                        ReceiverCompat.registerReceiver(packageManagerHelper2.getContext(), appReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                        packageManagerHelper2.getLogger().debug.log("Registered app receiver");
                    }
                    // An eligible client schedules an upload after the delay read from the
                    // upload-delay flag.
                    if (clientUploadEligible != 0) {
                        MeasurementApp.ensureCreated(measurementApp2.uploadManager);
                        measurementApp2.uploadManager.scheduleUpload((Long) Flags.uploadDelay.get(null));
                    }
                    PreferenceStore preferenceStore = measurementApp2.preferences;
                    MeasurementApp.ensureReady(preferenceStore);
                    ConsentSettings consentSettings = preferenceStore.getConsentSettings();
                    // These are the manifest defaults for ad and analytics storage. Each is
                    // compared with UNINITIALIZED below to tell whether a default was given at
                    // all.
                    ConsentStatus adStorageStatus = config.getConsentStatus("google_analytics_default_allow_ad_storage", false);
                    ConsentStatus analyticsStorageStatus = config.getConsentStatus("google_analytics_default_allow_analytics_storage", false);
                    ConsentStatus consentStatus = ConsentStatus.UNINITIALIZED;
                    ConsentType consentType = ConsentType.ANALYTICS_STORAGE;
                    EventProcessor eventProcessor = measurementApp2.eventProcessor;
                    ConsentSettings defaultConsent;
                    consentDefaults: {
                        // Manifest storage defaults are used, at source -10, when at least one of
                        // the two is set and source -10 may override the stored consent_source.
                        // The stored source reads as 100 when the preference is absent.
                        if (adStorageStatus == consentStatus && analyticsStorageStatus == consentStatus
                                || !ConsentSettings.canOverride(-10, preferenceStore.getPrefs().getInt("consent_source", 100))) {
                            noDefaults: {
                                if (!TextUtils.isEmpty(measurementApp2.getAppInfo().getGmpAppId())) {
                                    int source = consentSettings.source;
                                    // With a GMP app ID and a stored source of 0, 10, 30 or 40,
                                    // consent is replaced by a setting built from source -10
                                    // alone, and no default is applied afterwards.
                                    if (source == 0 || source == 10 || source == 30 || source == 40) {
                                        MeasurementApp.ensureInitialized(eventProcessor);
                                        eventProcessor.setConsent(new ConsentSettings(-10), false);
                                        break noDefaults;
                                    }
                                }
                                // Without a GMP app ID, consent parsed from the init params'
                                // bundle at source 30 is considered, but only if source 30 may
                                // override the stored source.
                                if (TextUtils.isEmpty(measurementApp2.getAppInfo().getGmpAppId()) && initParams != null && initParams.zzg != null
                                        && ConsentSettings.canOverride(30, preferenceStore.getPrefs().getInt("consent_source", 100))) {
                                    defaultConsent = ConsentSettings.fromBundle(30, initParams.zzg);
                                    // The loop scans the parsed statuses. If every status is
                                    // UNINITIALIZED, or there are none, it leaves through
                                    // noDefaults and defaultConsent becomes null. The first status
                                    // that is set ends the loop and keeps the bundle's settings.
                                    // Example: two UNINITIALIZED statuses give null, while one
                                    // UNINITIALIZED plus any other status keeps the bundle.
                                    Iterator iterator = defaultConsent.statuses.values().iterator();
                                    do {
                                        if (!iterator.hasNext()) {
                                            break noDefaults;
                                        }
                                    } while ((ConsentStatus) iterator.next() == ConsentStatus.UNINITIALIZED);
                                    break consentDefaults;
                                }
                            }
                            defaultConsent = null;
                        } else {
                            EnumMap enumMap = new EnumMap<>(ConsentType.class);
                            enumMap.put(ConsentType.AD_STORAGE, adStorageStatus);
                            enumMap.put(consentType, analyticsStorageStatus);
                            defaultConsent = new ConsentSettings(enumMap, -10);
                        }
                    }
                    // A chosen default is applied and also becomes the settings passed to
                    // initConsent. Without one, the settings read from storage are used.
                    if (defaultConsent != null) {
                        MeasurementApp.ensureInitialized(eventProcessor);
                        eventProcessor.setConsent(defaultConsent, true);
                        consentSettings = defaultConsent;
                    }
                    MeasurementApp.ensureInitialized(eventProcessor);
                    eventProcessor.initConsent(consentSettings);
                    preferenceStore.checkOnWorkerThread();
                    // This is the source of the stored DMA consent settings string. It decides
                    // below whether new DMA defaults may override what is stored.
                    int dmaSource = DmaConsent.fromString(preferenceStore.getPrefs().getString("dma_consent_settings", null)).source;
                    // The ad personalization default from the manifest is only logged here, not
                    // applied.
                    ConsentStatus adPersonalizationStatus = config.getConsentStatus("google_analytics_default_allow_ad_personalization_signals", true);
                    AppLogger logger2 = measurementApp2.logger;
                    if (adPersonalizationStatus != consentStatus) {
                        MeasurementApp.ensureStarted(logger2);
                        logger2.verbose.log("Default ad personalization consent from Manifest", adPersonalizationStatus);
                    }
                    ConsentStatus adUserDataStatus = config.getConsentStatus("google_analytics_default_allow_ad_user_data", true);
                    // DMA consent is set in one of three ways. First choice is the manifest
                    // ad-user-data default at source -10, when -10 may override the stored source.
                    // Next, with a GMP app ID and a stored DMA source of 0 or 30, a new DMA
                    // consent is set at -10. Otherwise, without a GMP app ID, the init bundle is
                    // used at source 30 when any status in it is set.
                    if (adUserDataStatus != consentStatus && ConsentSettings.canOverride(-10, dmaSource)) {
                        MeasurementApp.ensureInitialized(eventProcessor);
                        EnumMap enumMap2 = new EnumMap<>(ConsentType.class);
                        enumMap2.put(ConsentType.AD_USER_DATA, adUserDataStatus);
                        eventProcessor.setDmaConsent(new DmaConsent(enumMap2, -10, null, null), true);
                    } else if (!TextUtils.isEmpty(measurementApp2.getAppInfo().getGmpAppId()) && (dmaSource == 0 || dmaSource == 30)) {
                        MeasurementApp.ensureInitialized(eventProcessor);
                        eventProcessor.setDmaConsent(new DmaConsent(-10, null, null, null), true);
                    } else {
                        dmaDefaults: {
                            if (TextUtils.isEmpty(measurementApp2.getAppInfo().getGmpAppId()) && initParams != null && initParams.zzg != null
                                    && ConsentSettings.canOverride(30, dmaSource)) {
                                // The bundle is parsed at source 30, and the same scan as for
                                // storage consent discards it when every status is UNINITIALIZED.
                                DmaConsent dmaConsent = DmaConsent.fromBundle(30, initParams.zzg);
                                Iterator iterator = dmaConsent.statuses.values().iterator();
                                do {
                                    if (!iterator.hasNext()) {
                                        break dmaDefaults;
                                    }
                                } while ((ConsentStatus) iterator.next() == ConsentStatus.UNINITIALIZED);
                                MeasurementApp.ensureInitialized(eventProcessor);
                                eventProcessor.setDmaConsent(dmaConsent, true);
                            }
                        }
                        // In the last branch, the init bundle's personalization setting is also
                        // stored as the allow_personalized_ads user property. This happens only
                        // when there's no GMP app ID and no stored ad personalization value; a
                        // null setting leaves the property untouched.
                        if (TextUtils.isEmpty(measurementApp2.getAppInfo().getGmpAppId()) && initParams != null && initParams.zzg != null
                                && preferenceStore.adPersonalization.get() == null) {
                            Boolean personalization = DmaConsent.getPersonalizationSetting(initParams.zzg);
                            if (personalization != null) {
                                MeasurementApp.ensureInitialized(eventProcessor);
                                String origin = initParams.zze;
                                String value = personalization.toString();
                                // The clock is only checked for null by getClass(). The timestamp
                                // itself comes from System.currentTimeMillis().
                                eventProcessor.getClock().getClass();
                                eventProcessor.setUserProperty(origin, "allow_personalized_ads", value, false, System.currentTimeMillis());
                            }
                        }
                    }
                    // TCF handling is on unless the config explicitly sets this flag to false; a
                    // missing value counts as enabled.
                    Boolean tcfEnabled = config.getBoolean("google_analytics_tcf_data_enabled");
                    if (tcfEnabled == null || tcfEnabled) {
                        MeasurementApp.ensureStarted(logger2);
                        logger2.debug.log("TCF client enabled.");
                        MeasurementApp.ensureInitialized(eventProcessor);
                        eventProcessor.checkOnWorkerThread();
                        eventProcessor.getLogger().debug.log("Register tcfPrefChangeListener.");
                        // The listener and its DelayedTask are created once per processor and
                        // reused on later runs. SharedPreferences holds listeners weakly, so the
                        // processor's field is what keeps this listener reachable, and registering
                        // the same listener again adds no second entry.
                        if (eventProcessor.tcfListener == null) {
                            MeasurementApp processorOwner = eventProcessor.app;
                            eventProcessor.tcfTask = new DelayedTask(eventProcessor, processorOwner, 2);
                            TcfChangeListener tcfChangeListener = new TcfChangeListener();
                            tcfChangeListener.processor = eventProcessor;
                            eventProcessor.tcfListener = tcfChangeListener;
                        }
                        eventProcessor.getPreferenceStore().getSharedPrefs().registerOnSharedPreferenceChangeListener(eventProcessor.tcfListener);
                        MeasurementApp.ensureInitialized(eventProcessor);
                        // updateTcf runs once immediately, so current TCF values are applied
                        // without waiting for a preference change.
                        eventProcessor.updateTcf();
                    }
                    LongPreference firstOpenTime = preferenceStore.firstOpenTime;
                    long storedFirstOpen = firstOpenTime.get();
                    long firstOpenMillis = measurementApp2.firstOpenMillis;
                    // First open time is persisted only when the stored value is 0, so it keeps
                    // the first value written until something clears or overwrites it.
                    if (storedFirstOpen == 0L) {
                        MeasurementApp.ensureStarted(logger2);
                        Long firstOpen = firstOpenMillis;
                        logger2.verbose.log("Persisting first open", firstOpen);
                        firstOpenTime.set(firstOpenMillis);
                    }
                    MeasurementApp.ensureInitialized(eventProcessor);
                    ConsentProviderManager consentProviderManager = eventProcessor.consentProvider;
                    // With a consent provider that is present and enabled, its cached consent is
                    // dropped at start-up.
                    if (consentProviderManager.hasProvider() && consentProviderManager.isEnabled()) {
                        PreferenceStore providerPreferences = consentProviderManager.app.preferences;
                        MeasurementApp.ensureReady(providerPreferences);
                        providerPreferences.cachedConsent.set(null);
                    }
                    // The setup block has two paths. If uploading isn't possible, diagnostics are
                    // logged, and only when measurement is enabled. Otherwise stored IDs are
                    // reconciled and collection is started.
                    setup: {
                        if (!measurementApp2.canUpload()) {
                            if (measurementApp2.isEnabled()) {
                                MeasurementApp.ensureReady(packageManagerHelper2);
                                if (!packageManagerHelper2.hasPermission("android.permission.INTERNET")) {
                                    MeasurementApp.ensureStarted(logger2);
                                    logger2.error.log("App is missing INTERNET permission");
                                }
                                if (!packageManagerHelper2.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                                    MeasurementApp.ensureStarted(logger2);
                                    logger2.error.log("App is missing ACCESS_NETWORK_STATE permission");
                                }
                                Context context = measurementApp2.context;
                                // Manifest receiver and service checks are skipped when the
                                // package info says to skip them or when running in the remote
                                // process.
                                if (!PackageInfoProvider.get(context).skipsManifestCheck() && !config.isRemoteProcess()) {
                                    if (!PackageManagerHelper.isReceiverEnabled(context)) {
                                        MeasurementApp.ensureStarted(logger2);
                                        logger2.error.log("AppMeasurementReceiver not registered/enabled");
                                    }
                                    if (!PackageManagerHelper.isServiceEnabled(context)) {
                                        MeasurementApp.ensureStarted(logger2);
                                        logger2.error.log("AppMeasurementService not registered/enabled");
                                    }
                                }
                                MeasurementApp.ensureStarted(logger2);
                                logger2.error.log("Uploading is not possible. App measurement disabled");
                            }
                        } else {
                            boolean noGmpAppId = TextUtils.isEmpty(measurementApp2.getAppInfo().getGmpAppId());
                            StringPreference appInstanceId = preferenceStore.appInstanceId;
                            storeIds: {
                                // storeIds is skipped only when both the GMP app ID and the AdMob
                                // app ID are empty; otherwise stored IDs are compared and
                                // rewritten.
                                if (noGmpAppId) {
                                    AppInfoManager appInfoManagerJ = measurementApp2.getAppInfo();
                                    appInfoManagerJ.checkRegistered();
                                    if (TextUtils.isEmpty(appInfoManagerJ.admobAppId)) {
                                        break storeIds;
                                    }
                                }
                                measurementApp2.checkOnWorkerThread();
                                String gmpAppId = measurementApp2.getAppInfo().getGmpAppId();
                                preferenceStore.checkOnWorkerThread();
                                String storedGmpAppId = preferenceStore.getPrefs().getString("gmp_app_id", null);
                                AppInfoManager appInfoManagerJ2 = measurementApp2.getAppInfo();
                                appInfoManagerJ2.checkRegistered();
                                String admobAppId = appInfoManagerJ2.admobAppId;
                                preferenceStore.checkOnWorkerThread();
                                // When either ID differs from what was stored, all preferences are
                                // cleared except measurement_enabled. That value is read first and
                                // written back only if it existed, so a stored enable or disable
                                // choice survives the wipe.
                                if (PackageManagerHelper.idsChanged(gmpAppId, storedGmpAppId, admobAppId,
                                        preferenceStore.getPrefs().getString("admob_app_id", null))) {
                                    MeasurementApp.ensureStarted(logger2);
                                    logger2.info.log("Rechecking which service to use due to a GMP App Id change");
                                    preferenceStore.checkOnWorkerThread();
                                    preferenceStore.checkOnWorkerThread();
                                    Boolean measurementEnabled;
                                    if (preferenceStore.getPrefs().contains("measurement_enabled")) {
                                        measurementEnabled = preferenceStore.getPrefs().getBoolean("measurement_enabled", true);
                                    } else {
                                        measurementEnabled = null;
                                    }
                                    SharedPreferences.Editor editorEdit = preferenceStore.getPrefs().edit();
                                    editorEdit.clear();
                                    editorEdit.apply();
                                    if (measurementEnabled != null) {
                                        preferenceStore.checkOnWorkerThread();
                                        SharedPreferences.Editor editorEdit2 = preferenceStore.getPrefs().edit();
                                        editorEdit2.putBoolean("measurement_enabled", measurementEnabled);
                                        editorEdit2.apply();
                                    }
                                    // After the wipe, local data is reset and the service
                                    // connection is dropped and restarted. First open time is
                                    // restored to this start's value, and the app instance ID is
                                    // cleared.
                                    MeasurementApp.ensureInitialized(measurementApp2.localStore);
                                    measurementApp2.localStore.resetData();
                                    measurementApp2.serviceHelper.disconnect();
                                    measurementApp2.serviceHelper.reconnect();
                                    firstOpenTime.set(firstOpenMillis);
                                    appInstanceId.set(null);
                                }
                                // The current IDs are always stored afterwards, so the next start
                                // compares against them.
                                String currentGmpAppId = measurementApp2.getAppInfo().getGmpAppId();
                                preferenceStore.checkOnWorkerThread();
                                SharedPreferences.Editor editorEdit3 = preferenceStore.getPrefs().edit();
                                editorEdit3.putString("gmp_app_id", currentGmpAppId);
                                editorEdit3.apply();
                                AppInfoManager appInfoManagerJ3 = measurementApp2.getAppInfo();
                                appInfoManagerJ3.checkRegistered();
                                String currentAdmobAppId = appInfoManagerJ3.admobAppId;
                                preferenceStore.checkOnWorkerThread();
                                SharedPreferences.Editor editorEdit4 = preferenceStore.getPrefs().edit();
                                editorEdit4.putString("admob_app_id", currentAdmobAppId);
                                editorEdit4.apply();
                            }
                            // Without analytics storage consent, the stored app instance ID is
                            // dropped before it is handed to the processor.
                            if (!preferenceStore.getConsentSettings().isGranted(consentType)) {
                                appInstanceId.set(null);
                            }
                            MeasurementApp.ensureInitialized(eventProcessor);
                            eventProcessor.setAppInstanceId(appInstanceId.get());
                            MeasurementApp.ensureReady(packageManagerHelper2);
                            // The remote config class is probed by name. If it can't be loaded,
                            // any stored feature rollouts are cleared and a warning is logged.
                            try {
                                packageManagerHelper2.getContext().getClassLoader()
                                        .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                            } catch (ClassNotFoundException e) {
                                StringPreference featureRollouts = preferenceStore.featureRollouts;
                                if (!TextUtils.isEmpty(featureRollouts.get())) {
                                    MeasurementApp.ensureStarted(logger2);
                                    logger2.warning.log("Remote config removed with active feature rollouts");
                                    featureRollouts.set(null);
                                }
                            }
                            // Collection start-up below is skipped when the app has neither a GMP
                            // nor an AdMob app ID.
                            if (TextUtils.isEmpty(measurementApp2.getAppInfo().getGmpAppId())) {
                                AppInfoManager appInfoManagerJ4 = measurementApp2.getAppInfo();
                                appInfoManagerJ4.checkRegistered();
                                if (TextUtils.isEmpty(appInfoManagerJ4.admobAppId)) {
                                    break setup;
                                }
                            }
                            boolean enabled = measurementApp2.isEnabled();
                            SharedPreferences sharedPrefs = preferenceStore.cachedSharedPrefs;
                            // deferred_analytics_collection is written only when it isn't stored
                            // yet (a null cachedSharedPrefs counts as not stored) and config
                            // doesn't explicitly deactivate collection. It records the opposite of
                            // the current enabled state.
                            if (sharedPrefs == null || !sharedPrefs.contains("deferred_analytics_collection")) {
                                Boolean deactivated = config.getBoolean("firebase_analytics_collection_deactivated");
                                if (deactivated == null || !deactivated) {
                                    preferenceStore.setDeferredCollection(!enabled);
                                }
                            }
                            // Collection starts only when measurement is enabled, but the activity
                            // timer and service calls below run in either case.
                            if (enabled) {
                                MeasurementApp.ensureInitialized(eventProcessor);
                                eventProcessor.startCollection();
                            }
                            ActivityTracker activityTracker = measurementApp2.activityTracker;
                            MeasurementApp.ensureInitialized(activityTracker);
                            activityTracker.timer.start();
                            // An app instance ID fetch is requested through the service helper
                            // with a new reference that nothing here keeps.
                            measurementApp2.getServiceHelper().fetchAppInstanceId(new AtomicReference<>());
                            ServiceConnectionHelper serviceConnectionHelperL = measurementApp2.getServiceHelper();
                            // Default event parameters are read from preferences and sent together
                            // with fresh app metadata, queued to run once the service is
                            // connected.
                            Bundle defaultEventParams = preferenceStore.defaultEventParams.getBundle();
                            serviceConnectionHelperL.checkOnWorkerThread();
                            serviceConnectionHelperL.checkRegistered();
                            AppMetadata appMetadata = serviceConnectionHelperL.getAppMetadata(false);
                            serviceConnectionHelperL.runWhenConnected(new ServiceTask(serviceConnectionHelperL, appMetadata, defaultEventParams, 25));
                        }
                    }
                    // The trigger URI fetch is scheduled only when triggers are available, their
                    // flag is on and the trigger API state is 1.
                    if (zzoy.zza() && config.isEnabled(null, Flags.triggerUris)) {
                        MeasurementApp.ensureReady(packageManagerHelper2);
                        packageManagerHelper2.checkOnWorkerThread();
                        if (packageManagerHelper2.getTriggerApiState() == 1L) {
                            Flag triggerFetchDelay = Flags.triggerFetchDelaySeconds;
                            if (((Integer) triggerFetchDelay.get(null)).intValue() > 0) {
                                // The fetch time is the configured delay in seconds converted to
                                // milliseconds, plus 0 to 4999 ms of random jitter, on the
                                // elapsed-since-boot clock. The wait is that time minus the
                                // current uptime, with a floor of 500 ms. Example: a 30 s delay,
                                // 2000 ms jitter and 10000 ms uptime give 32000 − 10000 = 22000
                                // ms; with 40000 ms uptime the wait is 500 ms.
                                long fetchAt = ((Integer) triggerFetchDelay.get(null)).intValue() * 1000L + new Random().nextInt(5000);
                                measurementApp2.clock.getClass();
                                long delay = Math.max(500L, fetchAt - SystemClock.elapsedRealtime());
                                // Only waits longer than the 500 ms floor are logged.
                                if (delay > 500L) {
                                    MeasurementApp.ensureStarted(logger2);
                                    Long delayMillis = delay;
                                    logger2.verbose.log("Waiting to fetch trigger URIs until some time after boot. Delay in millis",
                                            delayMillis);
                                }
                                MeasurementApp.ensureInitialized(eventProcessor);
                                eventProcessor.checkOnWorkerThread();
                                // The fetch task is created once per processor and rescheduled on
                                // later start-ups.
                                if (eventProcessor.triggerFetchTask == null) {
                                    MeasurementApp taskOwner = eventProcessor.app;
                                    eventProcessor.triggerFetchTask = new DelayedTask(eventProcessor, taskOwner, 0);
                                }
                                eventProcessor.triggerFetchTask.schedule(delay);
                            } else {
                                // With a delay of zero or less, fetching runs right away on a new
                                // thread instead of through a delayed task.
                                MeasurementApp.ensureInitialized(eventProcessor);
                                ProcessorTask processorTask = new ProcessorTask(eventProcessor, 0);
                                new Thread(processorTask).start();
                            }
                        }
                    }
                    // This is set last, so it marks that every earlier step of start-up ran
                    // without throwing.
                    preferenceStore.initComplete.set(true);
                    return;
                }
            // Type 5 sets or clears a user property on the engine: it clears when the payload
            // value is null and sets otherwise. Both paths require a non-null app ID and do
            // nothing when the engine has no metadata for that app.
            case 5:
                ((ServiceBinder) this.argument).engine.checkStarted();
                if (((PropertyRequest) this.target).payload.getValue() == null) {
                    MeasurementEngine measurementEngine = ((ServiceBinder) this.argument).engine;
                    PropertyRequest propertyRequest = (PropertyRequest) this.target;
                    measurementEngine.getClass();
                    String appId = propertyRequest.appId;
                    Checks.checkNotNull(appId);
                    AppMetadata appMetadata = measurementEngine.getAppMetadata(appId);
                    if (appMetadata != null) {
                        measurementEngine.clearProperty(propertyRequest, appMetadata);
                    }
                } else {
                    MeasurementEngine measurementEngine2 = ((ServiceBinder) this.argument).engine;
                    PropertyRequest propertyRequest2 = (PropertyRequest) this.target;
                    measurementEngine2.getClass();
                    String appId2 = propertyRequest2.appId;
                    Checks.checkNotNull(appId2);
                    AppMetadata appMetadata2 = measurementEngine2.getAppMetadata(appId2);
                    if (appMetadata2 != null) {
                        measurementEngine2.setProperty(propertyRequest2, appMetadata2);
                    }
                }
                return;
            case 6:
                // Type 6 delegates to a static method of AppMeasurementDynamiteService, passing
                // the service and the zzdr argument.
                AppMeasurementDynamiteService.$r8$lambda$W3cgi1t5N0SU6fYxM9Fsh5qQfPc((AppMeasurementDynamiteService) this.target, (zzdr) this.argument);
                return;
            // Type 7 stores a new instance ID. The change hook runs only when an earlier non-null
            // ID differs from the new one, so setting the first ID, or the same ID again, doesn't
            // trigger it. Example: null to a runs no hook, while a to b runs it.
            case 7:
                {
                    BaseComponent component = (EventProcessor) this.target;
                    String newInstanceId = (String) this.argument;
                    AppInfoManager appInfoManagerN = component.getAppInfo();
                    String currentInstanceId = appInfoManagerN.instanceId;
                    boolean changed = currentInstanceId != null && !currentInstanceId.equals(newInstanceId);
                    appInfoManagerN.instanceId = newInstanceId;
                    if (changed) {
                        component.getAppInfo().onInstanceIdChanged();
                    }
                    return;
                }
            // Type 8 queues trigger URIs newer than the last stored timestamp for their source,
            // then starts registering the next one. Below API level 30 (R) nothing happens.
            case 8:
                {
                    EventProcessor eventProcessor4 = (EventProcessor) this.target;
                    List list = (List) this.argument;
                    eventProcessor4.checkOnWorkerThread();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        SparseArray triggerTimestamps = eventProcessor4.getPreferenceStore().getTriggerTimestamps();
                        for (TriggerUri triggerUri : (List<TriggerUri>) list) {
                            // A trigger is skipped when its source already has a stored timestamp
                            // at or after its own, and always kept when its source has none.
                            // Example: a stored 1000 for source 2 drops that source's triggers at
                            // 1000 or 900 and keeps one at 1001.
                            if (triggerTimestamps.contains(triggerUri.source) && (Long) triggerTimestamps.get(triggerUri.source) >= triggerUri.timestamp) {
                                continue;
                            }
                            eventProcessor4.getPendingTriggers().add(triggerUri);
                        }
                        // This is called even when no trigger was added.
                        eventProcessor4.registerNextTrigger();
                    }
                    return;
                }
            // Type 9 answers a session ID request through the callback target. It sends the stored
            // ID when analytics storage consent is granted, the session hasn't timed out, and the
            // ID is non-zero; otherwise it sends null.
            case 9:
                {
                    SessionManager sessionManager = ((EventProcessor) this.argument).getSessionManager();
                    Long sessionId;
                    if (!sessionManager.getPreferenceStore().getConsentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        sessionManager.getLogger().notice.log("Analytics storage consent denied; will not get session id");
                        sessionId = null;
                    } else {
                        PreferenceStore preferenceStore3 = sessionManager.getPreferenceStore();
                        sessionManager.getClock().getClass();
                        if (!preferenceStore3.isSessionTimedOut(System.currentTimeMillis()) && sessionManager.getPreferenceStore().sessionId.get() != 0L) {
                            sessionId = sessionManager.getPreferenceStore().sessionId.get();
                        } else {
                            sessionId = null;
                        }
                    }
                    if (sessionId != null) {
                        PackageManagerHelper packageManagerHelper3 = ((EventProcessor) this.argument).app.utils;
                        MeasurementApp.ensureReady(packageManagerHelper3);
                        // sendLong delivers the ID to the callback. The null path calls the
                        // callback directly and logs a RemoteException instead of letting it
                        // escape run().
                        packageManagerHelper3.sendLong((zzdq) this.target, sessionId);
                    } else {
                        try {
                            if (false) {
                                throw (RemoteException) null;
                            }
                            ((zzdq) this.target).zza(null);
                        } catch (RemoteException e11) {
                            AppLogger appLogger = ((EventProcessor) this.argument).app.logger;
                            MeasurementApp.ensureStarted(appLogger);
                            appLogger.error.log("getSessionId failed with exception", e11);
                        }
                    }
                    return;
                }
            // Type 10 stores proposed DMA consent only if its source may override the stored one,
            // then syncs it with the service.
            case 10:
                {
                    PreferenceStore preferenceStore4 = ((EventProcessor) this.argument).getPreferenceStore();
                    DmaConsent proposedConsent = (DmaConsent) this.target;
                    preferenceStore4.checkOnWorkerThread();
                    preferenceStore4.checkOnWorkerThread();
                    DmaConsent storedConsent = DmaConsent.fromString(preferenceStore4.getPrefs().getString("dma_consent_settings", null));
                    // The comparison uses the same precedence rule as start-up, so a
                    // lower-precedence source can't replace a stored setting.
                    if (ConsentSettings.canOverride(proposedConsent.source, storedConsent.source)) {
                        SharedPreferences.Editor editorEdit5 = preferenceStore4.getPrefs().edit();
                        editorEdit5.putString("dma_consent_settings", proposedConsent.serialized);
                        editorEdit5.apply();
                        ((EventProcessor) this.argument).getLogger().verbose.log("Setting DMA consent(FE)", (DmaConsent) this.target);
                        ServiceConnectionHelper serviceConnectionHelperT = ((EventProcessor) this.argument).getServiceHelper();
                        serviceConnectionHelperT.checkOnWorkerThread();
                        serviceConnectionHelperT.checkRegistered();
                        // Remote services below version 241200 receive consent through a full
                        // app-metadata push, and only when the helper reports that consent can be
                        // sent. All other services get a dedicated consent sync task.
                        if (serviceConnectionHelperT.usesRemoteService() && serviceConnectionHelperT.getUtils().getServiceVersion() < 241200) {
                            ServiceConnectionHelper serviceConnectionHelperT2 = ((EventProcessor) this.argument).getServiceHelper();
                            serviceConnectionHelperT2.checkOnWorkerThread();
                            serviceConnectionHelperT2.checkRegistered();
                            if (serviceConnectionHelperT2.canSendConsent()) {
                                AppMetadata appMetadata3 = serviceConnectionHelperT2.getAppMetadata(false);
                                serviceConnectionHelperT2.runWhenConnected(new AppMetadataTask(serviceConnectionHelperT2, appMetadata3, 4));
                            }
                        } else {
                            ServiceConnectionHelper serviceConnectionHelperT3 = ((EventProcessor) this.argument).getServiceHelper();
                            serviceConnectionHelperT3.checkOnWorkerThread();
                            serviceConnectionHelperT3.checkRegistered();
                            serviceConnectionHelperT3.runWhenConnected(new ConsentSyncTask(serviceConnectionHelperT3, 0));
                        }
                    } else {
                        // Rejected proposals are only logged with their source; the stored
                        // settings stay unchanged.
                        Integer proposedSource = ((DmaConsent) this.target).source;
                        ((EventProcessor) this.argument).getLogger().info.log("Lower precedence consent source ignored, proposed source", proposedSource);
                    }
                    return;
                }
            // Type 11 sets measurement enabled from the Boolean target, passing true as the second
            // argument.
            case 11:
                ((EventProcessor) this.argument).setMeasurementEnabled((Boolean) this.target, true);
                return;
            // Type 12 pushes the current screen to the bound service. A null ScreenInfo sends
            // screen ID 0 with a null name and class. Without a bound service, only an error is
            // logged.
            case 12:
                {
                    ServiceConnectionHelper serviceConnectionHelper = (ServiceConnectionHelper) this.argument;
                    MeasurementService measurementService = serviceConnectionHelper.service;
                    if (measurementService == null) {
                        serviceConnectionHelper.getLogger().error.log("Failed to send current screen to service");
                    } else {
                        try {
                            if (false) {
                                throw (RemoteException) null;
                            }
                            ScreenInfo screenInfo = (ScreenInfo) this.target;
                            if (screenInfo == null) {
                                measurementService.setCurrentScreen(0L, null, null, serviceConnectionHelper.getContext().getPackageName());
                            } else {
                                measurementService.setCurrentScreen(screenInfo.screenId, screenInfo.screenName, screenInfo.screenClass, serviceConnectionHelper.getContext().getPackageName());
                            }
                            ((ServiceConnectionHelper) this.argument).updateLastActivity();
                        } catch (RemoteException e12) {
                            ((ServiceConnectionHelper) this.argument).getLogger().error.log("Failed to send current screen to the service", e12);
                        }
                    }
                    return;
                }
            // Type 13 installs or clears the event interceptor. A different non-null interceptor
            // can be installed only while none is set, while null or the already installed proxy
            // always goes through.
            case 13:
                {
                    EventProcessor eventProcessor5 = ((AppMeasurementDynamiteService) this.argument).app.eventProcessor;
                    MeasurementApp.ensureInitialized(eventProcessor5);
                    InterceptorProxy interceptorProxy = (InterceptorProxy) this.target;
                    eventProcessor5.checkOnWorkerThread();
                    eventProcessor5.checkRegistered();
                    if (interceptorProxy != null) {
                        EventInterceptor currentInterceptor = eventProcessor5.eventInterceptor;
                        if (interceptorProxy != currentInterceptor) {
                            // checkState fails when an interceptor is already present, so
                            // replacing one interceptor with another requires clearing it with
                            // null first.
                            Checks.checkState("EventInterceptor already set.", currentInterceptor == null);
                        }
                    }
                    eventProcessor5.eventInterceptor = interceptorProxy;
                    return;
                }
            // Type 14 handles a service disconnect: it drops the service reference and reconnects.
            // If the reference is already null nothing happens, so repeated disconnect notices
            // before a new connection trigger only one reconnect.
            case 14:
                {
                    ServiceConnectionHelper serviceConnectionHelper = ((ConnectionWatcher) this.argument).helper;
                    ComponentName componentName = (ComponentName) this.target;
                    serviceConnectionHelper.checkOnWorkerThread();
                    if (serviceConnectionHelper.service != null) {
                        serviceConnectionHelper.service = null;
                        serviceConnectionHelper.getLogger().verbose.log("Disconnected from device MeasurementService", componentName);
                        serviceConnectionHelper.checkOnWorkerThread();
                        serviceConnectionHelper.reconnect();
                    }
                    return;
                }
            // Type 15 logs, then reports the job as finished to the job service's callback with
            // its parameters.
            case 15:
                {
                    JobServiceHelper jobServiceHelper = (JobServiceHelper) this.target;
                    JobParameters jobParameters = (JobParameters) this.argument;
                    Log.v("FA", "AppMeasurementJobService processed last Scion upload request.");
                    jobServiceHelper.callback.onJobFinished(jobParameters);
                    return;
                }
            // Type 16 appends the runnable to the engine's pending list, created on first use,
            // then processes the queue on the worker thread.
            case 16:
                {
                    ((MeasurementEngine) this.target).checkStarted();
                    MeasurementEngine measurementEngine = (MeasurementEngine) this.target;
                    Runnable runnable = (Runnable) this.argument;
                    measurementEngine.getScheduler().checkOnWorkerThread();
                    if (measurementEngine.pendingTasks == null) {
                        measurementEngine.pendingTasks = new ArrayList<>();
                    }
                    measurementEngine.pendingTasks.add(runnable);
                    ((MeasurementEngine) this.target).processQueue();
                    return;
                }
            // Type 17 starts the upload engine. Components are built in order and a count mismatch
            // is logged. Then expired data and stale trigger URIs are purged, first run time is
            // set once, and uploads are scheduled.
            case 17:
                {
                    MeasurementEngine measurementEngine = (MeasurementEngine) this.argument;
                    measurementEngine.getScheduler().checkOnWorkerThread();
                    measurementEngine.networkChecker = new NetworkChecker(measurementEngine);
                    MeasurementDatabase measurementDatabase = new MeasurementDatabase(measurementEngine);
                    measurementDatabase.register();
                    measurementEngine.database = measurementDatabase;
                    MeasurementConfig measurementConfig = measurementEngine.getConfig();
                    ConfigProvider configProvider = measurementEngine.configProvider;
                    Checks.checkNotNull(configProvider);
                    // Config receives the engine's provider, which must already be set, or
                    // checkNotNull throws.
                    measurementConfig.provider = configProvider;
                    UploadSettings uploadSettings = new UploadSettings(measurementEngine);
                    uploadSettings.register();
                    measurementEngine.uploadSettings = uploadSettings;
                    UploadScheduler uploadScheduler = new UploadScheduler(measurementEngine);
                    uploadScheduler.register();
                    measurementEngine.uploadScheduler = uploadScheduler;
                    DataProcessor dataProcessor = new DataProcessor(measurementEngine);
                    dataProcessor.register();
                    measurementEngine.dataProcessor = dataProcessor;
                    UploadQueue uploadQueue = new UploadQueue(measurementEngine);
                    uploadQueue.register();
                    measurementEngine.uploadQueue = uploadQueue;
                    measurementEngine.uploadController = new UploadController(measurementEngine);
                    // A mismatch between the created and initialized counts is logged as an error
                    // but doesn't stop start-up.
                    if (measurementEngine.createdComponents != measurementEngine.initializedComponents) {
                        AppLogger appLogger = measurementEngine.getLogger();
                        Integer created = measurementEngine.createdComponents;
                        Integer initialized = measurementEngine.initializedComponents;
                        appLogger.error.log(created, "Not all upload components initialized", initialized);
                    }
                    measurementEngine.initialized = true;
                    MeasurementEngine measurementEngine2 = (MeasurementEngine) this.argument;
                    measurementEngine2.getScheduler().checkOnWorkerThread();
                    MeasurementDatabase database = measurementEngine2.database;
                    MeasurementEngine.ensureInitialized(database);
                    database.deleteExpiredData();
                    MeasurementDatabase database2 = measurementEngine2.database;
                    MeasurementEngine.ensureInitialized(database2);
                    database2.checkOnWorkerThread();
                    database2.checkRegistered();
                    if (database2.isAvailable()) {
                        Flag triggerUriMaxAge = Flags.triggerUriMaxAge;
                        // A max age of 0 turns off stale trigger deletion.
                        if (((Long) triggerUriMaxAge.get(null)).longValue() != 0L) {
                            SQLiteDatabase sqLiteDatabase = database2.getDatabase();
                            database2.getClock().getClass();
                            // Rows whose timestamp lies more than the max age away from now, in
                            // either direction, are deleted. Example: with a max age of 86400000
                            // and now at 1000000000, rows stamped below 913600000 or above
                            // 1086400000 go.
                            int rowsDeleted = sqLiteDatabase.delete("trigger_uris",
                                    "abs(timestamp_millis - ?) > cast(? as integer)",
                                    new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(triggerUriMaxAge.get(null))});
                            if (rowsDeleted > 0) {
                                AppLogger appLogger = database2.getLogger();
                                Integer deleted = rowsDeleted;
                                appLogger.verbose.log("Deleted stale trigger uris. rowsDeleted", deleted);
                            }
                        }
                    }
                    // First run time is recorded only once, while it is still 0.
                    if (measurementEngine2.uploadSettings.firstRunTime.get() == 0L) {
                        LongPreference firstRunTime = measurementEngine2.uploadSettings.firstRunTime;
                        measurementEngine2.getClock().getClass();
                        firstRunTime.set(System.currentTimeMillis());
                    }
                    measurementEngine2.scheduleUploads();
                    return;
                }
            // Type 18 waits for the trigger registration future, then reports failure or success
            // to the callback.
            case 18:
                {
                    try {
                        // ExecutionException is unwrapped so the callback gets the underlying
                        // cause. Runtime exceptions and errors are passed on as they are. Each
                        // failure path returns before the success steps.
                        FutureUtils.awaitResult((Future) this.target);
                    } catch (ExecutionException e13) {
                        TriggerRegistrationCallback callback = (TriggerRegistrationCallback) this.argument;
                        Throwable cause = e13.getCause();
                        callback.onFailure(cause);
                        return;
                    } catch (RuntimeException e14) {
                        TriggerRegistrationCallback callback2 = (TriggerRegistrationCallback) this.argument;
                        callback2.onFailure(e14);
                        return;
                    } catch (Error e15) {
                        TriggerRegistrationCallback callback3 = (TriggerRegistrationCallback) this.argument;
                        callback3.onFailure(e15);
                        return;
                    }
                    TriggerRegistrationCallback callback4 = (TriggerRegistrationCallback) this.argument;
                    ((EventProcessor) callback4.processor).checkOnWorkerThread();
                    // On success, the in-flight marker is cleared, the processor's registration
                    // flag is reset and its retry backoff goes back to 1. Then the next queued
                    // trigger is started.
                    callback4.clearInFlight();
                    EventProcessor eventProcessor7 = (EventProcessor) callback4.processor;
                    eventProcessor7.registrationInProgress = false;
                    eventProcessor7.retryBackoff = 1;
                    AppLogger appLogger = eventProcessor7.getLogger();
                    String uri = ((TriggerUri) callback4.trigger).uri;
                    appLogger.debug.log("Successfully registered trigger URI", uri);
                    ((EventProcessor) callback4.processor).registerNextTrigger();
                    return;
                }
            // Type 19 performs the action held in target.
            case 19:
                ((ActionImpl) (Action) this.target).perform();
                return;
            case 20:
                Assertions.checkValue(this.target);
                throw null;
            case 21:
                // Types 21 and 23 fail with an AssertionError naming the handler message's what
                // code.
                throw new AssertionError("Unknown handler message received: " + ((Message) this.target).what);
            case 22:
                // Type 22 rethrows the exception target wrapped in a RuntimeException.
                throw new RuntimeException((Exception) this.target);
            case 23:
                throw new AssertionError("Unhandled stats message." + ((Message) this.target).what);
            // Type 24 forwards the event map over the channel as onAdEvent, with no result
            // callback.
            case 24:
                ((AdEventHandler) this.argument).channel.invokeMethod("onAdEvent", (Map) this.target, null);
                return;
            // Types 25 and 26 unregister, respectively, the network callback and the connectivity
            // receiver held by the monitor.
            case 25:
                ((NetworkMonitor) this.argument).connectivityManager.unregisterNetworkCallback((NetworkStateCallback) this.target);
                return;
            case 26:
                ((NetworkMonitor) this.argument).context.unregisterReceiver((ConnectivityReceiver) this.target);
                return;
            // Type 27 doubles an adjustable limit if nothing has changed it since this increase
            // captured its value.
            case 27:
                {
                    LimitIncrease limitIncrease = (LimitIncrease) this.target;
                    long currentValue = limitIncrease.currentValue;
                    // Example: 8 becomes 16. If doubling overflows to a negative number, max keeps
                    // the current value.
                    long increasedValue = Math.max(2L * currentValue, currentValue);
                    AdjustableLimit adjustableLimit = limitIncrease.limit;
                    // compareAndSet against the captured value means that concurrent increases
                    // from the same base apply only once. A limit that has already moved is left
                    // as it is, and nothing is logged.
                    if (adjustableLimit.value.compareAndSet(currentValue, increasedValue)) {
                        Logger logger = AdjustableLimit.logger;
                        Level level = Level.WARNING;
                        Long increased = increasedValue;
                        logger.log(level, "Increased {0} to {1}", new Object[]{adjustableLimit.name, increased});
                    }
                    return;
                }
            // Type 28 dispatches an EventRecord held in target. The default branch dispatches an
            // EventPayload, with target and argument in the opposite roles.
            case 28:
                ((EventDispatcher) this.argument).dispatch((EventRecord) this.target);
                return;
            default:
                ((EventDispatcher) this.target).dispatch((EventPayload) this.argument);
                return;
        }
    }

    @Override
    public final String toString() {
        // Only type 18 gets a custom description, which lists its callback; every other type uses
        // Object's default.
        if (this.type != 18) {
            return super.toString();
        }
        DescriptionBuilder descriptionBuilder = DescriptionBuilder.toStringHelper(this);
        TriggerRegistrationCallback callback = (TriggerRegistrationCallback) this.argument;
        DescriptionEntry descriptionEntry = new DescriptionEntry();
        ((DescriptionEntry) descriptionBuilder.tail).next = descriptionEntry;
        descriptionBuilder.tail = descriptionEntry;
        descriptionEntry.value = callback;
        return descriptionBuilder.toString();
    }

    /**
     * Stores the same fields as the first constructor, taking argument first and type last.
     */
    public TaskRunnable(Object argument, Object target, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Shortcut for type 16: queues the runnable on the engine when run.
     */
    public TaskRunnable(MeasurementEngine target, Runnable argument) {
        this.type = 16;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Finishes binding of the IPC client. It builds a messenger from the binder, moves the client
     * to state 2, and hands a ClientTask to the parent's executor. A null binder, or a failure
     * while creating the messenger, fails the client with code 0.
     */
    private final void handleServiceConnection() {
        MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
        IBinder iBinder = (IBinder) this.argument;
        // All client state changes happen under the client's monitor, the same lock the type 2
        // timeout uses.
        synchronized (messengerIpcClient) {
            if (iBinder != null) {
                try {
                    messengerIpcClient.messenger = new RemoteMessenger(iBinder);
                } catch (RemoteException e10) {
                    messengerIpcClient.fail(0, e10.getMessage());
                    return;
                }
                messengerIpcClient.state = 2;
                messengerIpcClient.parent.executor.execute(new ClientTask(messengerIpcClient, 0));
                return;
            }
            // A null binder reaches this line only when the branch above didn't return.
            messengerIpcClient.fail(0, "Null service connection");
        }
    }
}
