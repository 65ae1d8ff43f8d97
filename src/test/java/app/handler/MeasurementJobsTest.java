/*
 * Drives the measurement app through its startup and its TaskRunnable job types on a single
 * worker. Each test checks what a job did to shared preferences, the SQLite store, the app's local
 * store and the FA log tag. Every test builds a MeasurementApp on the Robolectric application or a
 * wrapper of it. It then uses go to post work to the app's scheduler and wait for it, so
 * assertions run only after the worker has finished. Preferences written by one start are read
 * back by later starts in the same test, which is how restart behaviour is checked.
 */
package app.handler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import com.google.android.gms.internal.measurement.zzdq;
import com.google.android.gms.internal.measurement.zzdr;
import com.google.android.gms.internal.measurement.zzdz;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import java.util.*;
import java.util.concurrent.*;
import jobs.JobServiceHelper;
import measurement.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import support.InterceptorProxy;
import support.TriggerRegistrationCallback;

@RunWith(RobolectricTestRunner.class)
public class MeasurementJobsTest {
    /**
     * App id the tests expect startup to store under gmp_app_id, and that a request must carry to
     * reach the stored app.
     */
    static final String GMP = "1:100000000000:android:0000000000000001";
    final Application ctx = RuntimeEnvironment.getApplication();
    /**
     * Same preference file the app writes; tests read it to check results and seed it before a
     * restart.
     */
    final SharedPreferences prefs = ctx.getSharedPreferences("measurement.prefs", 0);

    @Before
    public void setUp() {
        // Makes Log.isLoggable true for FA down to VERBOSE, so the messages the tests search for
        // with logged are emitted.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        // Grants both network permissions up front; the startup test later denies INTERNET on
        // purpose to check the messages logged when it is missing.
        shadowOf(ctx).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
    }

    /**
     * Builds an app with a default init request and drains the startup work before returning, so
     * callers see a fully started app.
     */
    MeasurementApp start() throws Exception {
        MeasurementApp a = new MeasurementApp(ctx, new MeasurementInitRequest());
        go(a);
        return a;
    }

    // Runs each on the worker and waits; with none, lets queued chains finish.
    static void go(MeasurementApp a, Runnable... rs) throws Exception {
        for (Runnable r : rs) {
            // A FutureTask makes f.get block until the task has run on the worker and rethrow any
            // failure wrapped in ExecutionException; the tests that expect exceptions rely on
            // this.
            FutureTask<?> f = new FutureTask<>(r, null);
            a.scheduler.post(f);
            f.get();
        }
        // Four empty tasks are posted and awaited one after another, giving follow-up work queued
        // by earlier tasks turns to run before the caller continues.
        if (rs.length == 0) for (int i = 0; i < 4; i++) go(a, () -> {});
    }

    /**
     * Matches by prefix against every FA entry captured so far in the test, so a message from an
     * earlier start still counts.
     */
    static boolean logged(String msg) { return ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.startsWith(msg)); }

    @Test
    public void type3MovesAPendingTaskToTheWorker() throws Exception {
        MeasurementApp a = start();
        // Writes the IABTCF_ keys into the app's default preferences file, whose name is the
        // package name plus _preferences.
        SharedPreferences tcf = ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", 0);
        tcf.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "1011").commit();
        // Runs main-looper work, delayed items included, so the preference change is handled; the
        // drain that follows runs whatever that handling passed to the worker.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        go(a);
        DelayedTask t = a.eventProcessor.tcfTask;
        // A scheduledTime of 0 after the drain shows the task is no longer waiting; the stored
        // consent uses source -30 with settings 1--1.
        assertEquals(0, t.scheduledTime);
        assertEquals(-30, prefs.getInt("consent_source", 0));
        assertEquals("1--1", prefs.getString("consent_settings", null));
        tcf.edit().putString("IABTCF_PurposeConsents", "0").commit();
        // The reset is done on the worker, the thread that runs the task, before the second
        // consent change is processed.
        go(a, () -> t.scheduledTime = 0);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        go(a);
        // After the purpose consents change to 0, the stored settings are expected to remain 1--1.
        assertEquals("1--1", prefs.getString("consent_settings", null));
    }

    @Test
    public void type4StartsTheApp() throws Exception {
        Bundle meta = new Bundle();
        meta.putString("com.google.android.gms.ads.APPLICATION_ID", "ca-app-pub-1~2");
        meta.putBoolean("google_analytics_default_allow_ad_storage", false);
        meta.putBoolean("google_analytics_default_allow_analytics_storage", true);
        // Puts the bundle into the package's application metadata, where startup reads it.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).applicationInfo.metaData = meta;
        MeasurementApp a = start();
        assertTrue(a.started);
        // Every listed component must be initialized by the end of startup.
        for (BaseComponent c : new BaseComponent[]{a.scheduler, a.logger, a.systemInfo, a.utils, a.preferences, a.appInfo, a.uploadManager}) {
            assertTrue(c.initialized);
        }
        assertEquals(GMP, prefs.getString("gmp_app_id", null));
        assertEquals("ca-app-pub-1~2", prefs.getString("admob_app_id", null));
        assertEquals(a.firstOpenMillis, prefs.getLong("first_open_time", 0));
        assertTrue(prefs.getBoolean("init_complete", false));
        // With ad storage defaulting to false and analytics storage to true, the first start
        // stores consent source -10 and settings 01--.
        assertEquals(-10, prefs.getInt("consent_source", 0));
        assertEquals("01--", prefs.getString("consent_settings", null));
        // Seeds an earlier first-open time; the second start must leave it untouched.
        prefs.edit().putLong("first_open_time", 1).commit();
        start();
        assertEquals(1, prefs.getLong("first_open_time", 0));
        // A stored gmp_app_id that differs from GMP makes the next start recheck its service and
        // drop consent_source. It keeps measurement_enabled false, writes a fresh first-open time
        // and stores GMP again.
        prefs.edit().putString("gmp_app_id", "old").putBoolean("measurement_enabled", false).commit();
        MeasurementApp c = start();
        assertTrue(logged("Rechecking which service to use due to a GMP App Id change"));
        assertFalse(prefs.contains("consent_source"));
        assertFalse(prefs.getBoolean("measurement_enabled", true));
        assertEquals(c.firstOpenMillis, prefs.getLong("first_open_time", 0));
        assertEquals(GMP, prefs.getString("gmp_app_id", null));
        // None of the three starts so far may log a message beginning Not all.
        assertFalse(logged("Not all"));
        prefs.edit().clear().commit();
        // With preferences cleared and INTERNET denied, startup must log the missing permission
        // and that uploading is impossible.
        shadowOf(ctx).denyPermissions("android.permission.INTERNET");
        start();
        assertTrue(logged("App is missing INTERNET permission"));
        assertTrue(logged("Uploading is not possible. App measurement disabled"));
    }

    @Test
    public void type4KeepsAStoredAdPersonalization() throws Exception {
        Resources r = ctx.getResources();
        // Every resource-name lookup returns 0, so no resource can be found by name.
        Resources noAppId = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) { return 0; }
        };
        // Returning itself as application context keeps the patched Resources in view when the app
        // calls getApplicationContext. Preferences still come from ctx, so both loop rounds share
        // the same file.
        Context c = new ContextWrapper(ctx) {
            @Override
            public Context getApplicationContext() { return this; }

            @Override
            public Resources getResources() { return noAppId; }
        };
        // Worked trace: denied sets user property allow_personalized_ads to false and the stored
        // preference to false. Granted then leaves no user property, while the preference written
        // in the first round still reads false.
        for (String v : new String[]{"denied", "granted"}) {
            MeasurementInitRequest req = new MeasurementInitRequest();
            req.initParams = new zzdz();
            req.initParams.zzg = new Bundle();
            req.initParams.zzg.putString("ad_personalization", v);
            MeasurementApp a = new MeasurementApp(c, req);
            go(a);
            LocalStore.Property p = a.localStore.userProperties.get("allow_personalized_ads");
            assertEquals(v.equals("denied") ? "false" : null, p == null ? null : p.value());
            assertEquals("false", prefs.getString("allow_personalized_ads", null));
        }
    }

    @Test
    public void type5SetsAndClearsUserProperties() throws Exception {
        MeasurementApp a = start();
        ServiceBinder b = new ServiceBinder(a.engine);
        PropertyRequest r = new PropertyRequest();
        r.appId = GMP;
        r.payload = new PropertyPayload();
        r.payload.name = "p";
        r.payload.value = 5L;
        // Queried directly after each job to see what reached the user_attributes table.
        SQLiteDatabase db = a.engine.database.getDatabase();
        // The request object is mutated between jobs; each go waits for its job, so no job sees a
        // later change.
        go(a, new TaskRunnable(5, r, b));
        assertEquals("5", DatabaseUtils.stringForQuery(db, "select value from user_attributes where name = 'p'", null));
        // A null value removes the property, leaving the table empty.
        r.payload.value = null;
        go(a, new TaskRunnable(5, r, b));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "user_attributes"));
        // An app id unknown to the engine writes nothing, even with a value set.
        r.appId = "unknown";
        r.payload.value = 7L;
        go(a, new TaskRunnable(5, r, b));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "user_attributes"));
        r.appId = null;
        // A null app id fails with NullPointerException, which reaches the test wrapped in
        // ExecutionException by the FutureTask in go.
        assertTrue(assertThrows(ExecutionException.class, () -> go(a, new TaskRunnable(5, r, b))).getCause() instanceof NullPointerException);
    }

    @Test
    public void types6And13OfTheDynamiteService() throws Exception {
        MeasurementApp a = start();
        AppMeasurementDynamiteService s = new AppMeasurementDynamiteService();
        s.app = a;
        zzdr q = new zzdr() {};
        // Type 6 appends the request to the service's request list.
        go(a, new TaskRunnable(6, s, q));
        assertEquals(List.of(q), s.requests);
        InterceptorProxy i = new InterceptorProxy();
        // Setting the same interceptor twice is accepted and null clears it. A different instance
        // while one is set fails with the message checked below.
        go(a, new TaskRunnable(13, i, s), new TaskRunnable(13, i, s));
        assertSame(i, a.eventProcessor.eventInterceptor);
        go(a, new TaskRunnable(13, null, s));
        assertNull(a.eventProcessor.eventInterceptor);
        go(a, new TaskRunnable(13, i, s));
        Exception e = assertThrows(ExecutionException.class, () -> go(a, new TaskRunnable(13, new InterceptorProxy(), s)));
        assertEquals("EventInterceptor already set.", e.getCause().getMessage());
    }

    @Test
    public void type7NoticesAChangedInstanceId() throws Exception {
        MeasurementApp a = start();
        assertNotNull(a.appInfo.instanceId);
        assertEquals(prefs.getString("app_instance_id", null), a.appInfo.instanceId);
        assertFalse(logged("App instance id changed"));
        // Called from the test thread; the log is checked after the drain has run the queued work,
        // and the new id appears in it.
        a.eventProcessor.setAppInstanceId("other");
        go(a);
        assertTrue(logged("App instance id changed: other"));
    }

    @Test
    public void types8And18RegisterNewTriggers() throws Exception {
        MeasurementApp a = start();
        EventProcessor p = a.eventProcessor;
        TriggerUri b = new TriggerUri("b", 1, 101), c = new TriggerUri("c", 2, 5);
        // Runs on the worker, so the state set up here and the checks after the type 8 call see no
        // interleaved worker jobs.
        go(a, () -> {
            p.getPreferenceStore().setTriggerTimestamp(1, 100);
            p.retryBackoff = 8;
            // Worked trace: a carries timestamp 100, equal to the stored value for source 1, and
            // is never logged as registered. Right after the call, registration is in progress and
            // only c is still pending. After draining, source 1 holds b's 101 and source 2 holds
            // c's 5.
            new TaskRunnable(8, p, List.of(new TriggerUri("a", 1, 100), b, c)).run();
            assertTrue(p.registrationInProgress);
            assertArrayEquals(new Object[]{c}, p.getPendingTriggers().toArray());
        });
        go(a);
        assertEquals(101, prefs.getLong("trigger_ts_1", 0));
        assertEquals(5, prefs.getLong("trigger_ts_2", 0));
        assertFalse(p.registrationInProgress);
        // The backoff drops from 8 to 1 once registration succeeds.
        assertEquals(1, p.retryBackoff);
        assertTrue(logged("Successfully registered trigger URI: c"));
        assertFalse(logged("Successfully registered trigger URI: a"));
        TriggerRegistrationCallback cb = new TriggerRegistrationCallback(p, b);
        // Two failed registrations move the backoff from 1 to 4, consistent with it doubling on
        // each failure; the log text contains each exception's toString.
        go(a, new TaskRunnable(18, CompletableFuture.failedFuture(new IllegalArgumentException("x")), cb),
                new TaskRunnable(18, CompletableFuture.failedFuture(new CancellationException("y")), cb));
        assertTrue(logged("Failed to register trigger URI: java.lang.IllegalArgumentException: x"));
        assertTrue(logged("Failed to register trigger URI: java.util.concurrent.CancellationException: y"));
        assertEquals(4, p.retryBackoff);
        // The string form of a type 18 job wraps the callback's own string form.
        assertEquals("TaskRunnable{" + cb + "}", new TaskRunnable(18, null, cb).toString());
    }

    @Test
    public void type9GivesTheSessionIdWithConsent() throws Exception {
        MeasurementApp a = start();
        List<Bundle> got = new ArrayList<>();
        // The lambda records every Bundle handed back, including null.
        zzdq r = got::add;
        PreferenceStore ps = a.preferences;
        // Session id and last activity time are written on the worker in the same go call, ahead
        // of the type 9 job that reads them.
        go(a, () -> {
            ps.sessionId.set(42);
            ps.lastActiveTime.set(System.currentTimeMillis());
        }, new TaskRunnable(9, r, a.eventProcessor));
        assertEquals(42, got.get(0).getLong("r"));
        EnumMap<ConsentType, ConsentStatus> m = new EnumMap<>(ConsentType.class);
        m.put(ConsentType.ANALYTICS_STORAGE, ConsentStatus.DENIED);
        // Denied analytics storage, set with source -20, makes the next request answer null and
        // log why.
        go(a, () -> a.eventProcessor.setConsent(new ConsentSettings(m, -20), false), new TaskRunnable(9, r, a.eventProcessor));
        assertNull(got.get(1));
        assertTrue(logged("Analytics storage consent denied; will not get session id"));
        // A callback that throws RemoteException is caught and logged; go returns normally, so the
        // failure never leaves the job.
        go(a, new TaskRunnable(9, (zzdq) x -> { throw new RemoteException("z"); }, a.eventProcessor));
        assertTrue(logged("getSessionId failed with exception: android.os.RemoteException: z"));
    }

    @Test
    public void type10StoresDmaConsentByPrecedence() throws Exception {
        MeasurementApp a = start();
        // Kept to check that storing a DMA consent makes the engine return a different metadata
        // object afterward.
        AppMetadata sent = a.engine.getAppMetadata(GMP);
        DmaConsent d = new DmaConsent(-20, true, null, null);
        a.eventProcessor.setDmaConsent(d, false);
        go(a);
        assertEquals(d.serialized, prefs.getString("dma_consent_settings", null));
        assertNotSame(sent, a.engine.getAppMetadata(GMP));
        // After source -20 is stored, a proposal with source 30 is ignored and the earlier
        // serialized value stays.
        a.eventProcessor.setDmaConsent(new DmaConsent(30, false, null, null), false);
        go(a);
        assertEquals(d.serialized, prefs.getString("dma_consent_settings", null));
        assertTrue(logged("Lower precedence consent source ignored, proposed source: 30"));
    }

    @Test
    public void type11PersistsMeasurementEnabled() throws Exception {
        MeasurementApp a = start();
        go(a, new TaskRunnable(11, false, a.eventProcessor));
        assertFalse(prefs.getBoolean("measurement_enabled", true));
        // This event is logged while measurement is disabled and is expected to be dropped; only
        // the event logged after re-enabling is kept, giving one entry.
        a.eventLogger.logEventInternal("app", "e", null, true, true, 1);
        go(a, new TaskRunnable(11, true, a.eventProcessor));
        assertTrue(prefs.getBoolean("measurement_enabled", false));
        a.eventLogger.logEventInternal("app", "e", null, true, true, 1);
        go(a);
        assertEquals(1, a.localStore.events.size());
    }

    @Test
    public void type12SendsTheCurrentScreen() throws Exception {
        MeasurementApp a = start();
        ServiceConnectionHelper h = a.serviceHelper;
        List<List<Object>> got = new ArrayList<>();
        // The overriding binder records each call's arguments instead of forwarding them.
        h.service = new ServiceBinder(a.engine) {
            @Override
            public void setCurrentScreen(long id, String name, String cls, String pkg) { got.add(Arrays.asList(id, name, cls, pkg)); }
        };
        ScreenInfo s = new ScreenInfo();
        s.screenId = 7;
        s.screenName = "n";
        s.screenClass = "c";
        go(a, new TaskRunnable(12, s, h), new TaskRunnable(12, null, h));
        String pkg = ctx.getPackageName();
        // A null screen is sent as id 0 with null name and class; the package name is the app's
        // own in both calls.
        assertEquals(List.of(Arrays.asList(7L, "n", "c", pkg), Arrays.asList(0L, null, null, pkg)), got);
        assertTrue(h.lastActivity > 0);
        // With no service, the job logs a failure instead of throwing.
        h.service = null;
        go(a, new TaskRunnable(12, s, h));
        assertTrue(logged("Failed to send current screen to service"));
    }

    @Test
    public void type14Reconnects() throws Exception {
        MeasurementApp a = start();
        ServiceConnectionHelper h = a.serviceHelper;
        ConnectionWatcher w = new ConnectionWatcher();
        w.helper = h;
        // The service connected during startup, kept to show that the job replaces it.
        MeasurementService held = h.service;
        assertNotNull(held);
        TaskRunnable r = new TaskRunnable(14, new ComponentName(ctx, "S"), w);
        go(a, r);
        assertNotNull(h.service);
        assertNotSame(held, h.service);
        assertTrue(logged("Disconnected from device MeasurementService"));
        // When no service is held, the same job leaves it null.
        go(a, () -> h.service = null, r);
        assertNull(h.service);
    }

    @Test
    public void type15FinishesTheJob() throws Exception {
        MeasurementApp a = start();
        AppMeasurementJobService s = Robolectric.setupService(AppMeasurementJobService.class);
        // The job is expected to be marked finished once the worker queue has been drained.
        new JobServiceHelper(s, a.engine).onStartJob(new JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null));
        go(a);
        assertTrue(shadowOf(s).getIsJobFinished());
    }

    @Test
    public void types16And17StartTheEngineFirst() throws Exception {
        MeasurementApp a = start();
        assertTrue(a.engine.initialized);
        assertTrue(a.engine.uploadSettings.firstRunTime.get() > 0);
        // Set to a marker value so the job below can show which settings it reads.
        a.engine.uploadSettings.firstRunTime.set(1);
        SQLiteDatabase db = a.engine.database.getDatabase();
        long now = System.currentTimeMillis();
        // Three trigger rows: one at time 0, one now and one 40 days ahead. The L suffix keeps 40
        // times 86,400,000 = 3,456,000,000 from overflowing int.
        for (long t : new long[]{0, now, now + 40 * 86400000L}) db.execSQL("insert into trigger_uris(timestamp_millis) values (?)", new Object[]{t});
        db.execSQL("insert into raw_events(timestamp) values (?)", new Object[]{now});
        List<Long> ran = new ArrayList<>();
        go(a, () -> {
            MeasurementEngine e = new MeasurementEngine(a);
            // Running the job directly against an engine that has not started throws
            // IllegalStateException.
            assertThrows(IllegalStateException.class, () -> new TaskRunnable(e, () -> {}).run());
            // Posted to the scheduler instead, the same kind of job runs after the queued work and
            // reads firstRunTime 1, the marker set through the first engine.
            a.scheduler.post(new TaskRunnable(e, () -> ran.add(e.uploadSettings.firstRunTime.get())));
        });
        go(a);
        assertEquals(List.of(1L), ran);
        // After the drain only one of the three trigger rows remains, and exactly one job is
        // pending.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "trigger_uris"));
        assertEquals(1, ctx.getSystemService(JobScheduler.class).getAllPendingJobs().size());
        assertFalse(logged("Not all"));
    }
}
