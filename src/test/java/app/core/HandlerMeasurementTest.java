/*
 * Robolectric tests for the measurement roles of MultiRoleHandler: deferred deep links, sessions,
 * event logging and consent sources. app() builds a MeasurementApp with network permissions and
 * verbose FA logging. w runs work on the app's scheduler and blocks for the result, so both
 * handler calls and state reads happen on that thread. events() and logged() turn the stored
 * events and FA logs into strings for the assertions.
 */
package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import measurement.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HandlerMeasurementTest {
  private final Application ctx = RuntimeEnvironment.getApplication();
  private MeasurementApp app;

  private MeasurementApp app() {
    // The assertions below look for FA log messages, so FA is made verbose-loggable before the app
    // is built.
    ShadowLog.setLoggable("FA", Log.VERBOSE);
    shadowOf(ctx).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
    return app = new MeasurementApp(ctx, new MeasurementInitRequest());
  }

  /**
   * A FutureTask posted to the scheduler; get waits at most 10 seconds and throws TimeoutException
   * if the work never runs.
   */
  private <T> T w(Callable<T> c) throws Exception {
    FutureTask<T> f = new FutureTask<>(c);
    app.scheduler.post(f);
    return f.get(10, TimeUnit.SECONDS);
  }

  /**
   * Executors.callable wraps the Runnable so that it returns null and can reuse the Callable path.
   */
  private void w(Runnable r) throws Exception { w(Executors.callable(r)); }

  private String events() throws Exception {
    // Each event renders as origin, name and params, read on the scheduler thread.
    return w(() -> app.localStore.events.stream().map(e -> e.origin() + " " + e.name() + " " + e.params()).toList().toString());
  }

  private static boolean logged(String s) {
    return ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.startsWith(s));
  }

  @Test
  public void deferredDeepLink() throws Exception {
    MultiRoleHandler h = new MultiRoleHandler(app());
    String link = "wallpaper://open";
    // Registers an activity for a VIEW intent on this link so that the link counts as resolvable.
    shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), new ResolveInfo());
    String body = "{'deeplink':'" + link + "','gclid':'g','gad_source':'5','timestamp':1.5}";
    // A 200 body with link, gclid, gad_source and timestamp stores the link and timestamp in the
    // named prefs, marks the check done and records one _cmp event.
    w(() -> h.handleDeferredDeepLinkResponse("id", 200, null, body.getBytes(), null));
    SharedPreferences p = ctx.getSharedPreferences("google.analytics.deferred.deeplink.prefs", 0);
    assertEquals(link, p.getString("deeplink", null));
    // The timestamp is stored as the raw bits of a double inside a long, so 1.5 is recovered with
    // longBitsToDouble.
    assertEquals(1.5, Double.longBitsToDouble(p.getLong("timestamp", 0)), 0);
    assertTrue(w(() -> app.preferences.deferredDeepLinkChecked.get()));
    assertEquals("[auto _cmp Bundle[{_cis=ddp, gclid=g, gad_source=5}]]", events());
    // Each row gives a status, a body and an expected log prefix; a null body stands for a failed
    // request.
    Object[][] cases = {{204, "", "Deferred Deep Link response empty."}, {200, "{}", "Deferred Deep Link is empty."},
        {200, "{'deeplink':'none://x','gclid':'g'}", "Deferred Deep Link validation failed. gclid, gbraid, deep link: g, , none://x"},
        {304, "{", "Failed to parse the Deferred Deep Link response"}, {500, null, "Network Request for Deferred Deep Link failed. response, exception: 500"}};
    for (Object[] c : cases) {
      w(() -> h.handleDeferredDeepLinkResponse("id", (int) c[0], null, c[1] == null ? null : ((String) c[1]).getBytes(), null));
      assertTrue((String) c[2], logged((String) c[2]));
    }
    // Only the first, valid response sends the deep-link broadcast and records an event; none of
    // the five failing rows adds either.
    assertEquals(1, shadowOf(ctx).getBroadcastIntents().stream().filter(i -> "android.google.analytics.action.DEEPLINK_ACTION".equals(i.getAction())).count());
    assertEquals(1, app.localStore.events.size());
  }

  @Test
  public void sessions() throws Exception {
    MultiRoleHandler h = new MultiRoleHandler(app().sessionTracker, 0);
    PreferenceStore p = app.preferences;
    // t is in milliseconds; the session id is t / 1000 = 1,000,000 seconds.
    long t = 1_000_000_000L;
    w(() -> p.ffrValue.set("f"));
    // An expiring update starts a new session. It logs the expiry, sets the id and the _sid
    // property, clears the pending flag, and records _s and _ssr carrying the stored ffr value.
    w(() -> h.updateSession(t, true));
    assertTrue(logged("Session expired"));
    assertEquals(1_000_000L, (long) w(() -> p.sessionId.get()));
    assertFalse(w(() -> p.newSessionPending.get()));
    assertEquals(1_000_000L, w(() -> app.localStore.userProperties.get("_sid").value()));
    assertEquals("[auto _s Bundle[{_sid=1000000}], auto _ssr Bundle[{_ffr=f}]]", events());
    // A non-expiring update 1000 ms later only moves lastActiveTime and adds no events.
    w(() -> h.updateSession(t + 1000, false));
    assertEquals(t + 1000, (long) w(() -> p.lastActiveTime.get()));
    assertEquals(2, app.localStore.events.size());
    // While the app is in the foreground, the check starts another session, giving a larger id and
    // two more events.
    w(() -> h.checkForegroundSession());
    assertTrue(logged("Detected application was in foreground"));
    long sid = w(() -> p.sessionId.get());
    assertTrue(sid > 1_000_000L);
    assertEquals(4, w(() -> app.localStore.events.size()).intValue());
    // With the only process given importance 400 and lastActiveTime reset to 0, the check marks a
    // session pending instead of changing the id.
    RunningAppProcessInfo bg = new RunningAppProcessInfo("bg", Process.myPid(), null);
    bg.importance = 400;
    shadowOf(ctx.getSystemService(ActivityManager.class)).setProcesses(List.of(bg));
    w(() -> p.lastActiveTime.set(0));
    w(() -> h.checkForegroundSession());
    assertTrue(w(() -> p.newSessionPending.get()));
    assertEquals(sid, (long) w(() -> p.sessionId.get()));
    // With measurement_enabled false in prefs, startSession leaves the session id unchanged.
    w(() -> p.getPrefs().edit().putBoolean("measurement_enabled", false).commit());
    w(() -> h.startSession(t));
    assertEquals(sid, (long) w(() -> p.sessionId.get()));
  }

  @Test
  public void logEvent() throws Exception {
    // Role 14 rejects an app id of the 1:1:android:1 form with IllegalStateException, while an
    // empty id stores the event with origin auto.
    MultiRoleHandler client = new MultiRoleHandler(app().eventLogger, 14);
    assertThrows(IllegalStateException.class, () -> client.logEvent("1:1:android:1", "c", null));
    Bundle b = new Bundle();
    b.putString("k", "v");
    client.logEvent("", "c", b);
    assertEquals("[auto c Bundle[{k=v}]]", events());
    MultiRoleHandler host = new MultiRoleHandler(app.engine, 0);
    // With a null app id the event is dropped and only a log line records it.
    host.logEvent(null, "lost", b);
    assertTrue(logged("AppId not known when logging event: lost"));
    // With an app id, the event is written to raw_events with its params as JSON, queried here on
    // the scheduler thread.
    host.logEvent("a1", "s", b);
    assertEquals("a1 s {\"k\":\"v\"}", w(() -> {
      Cursor c = app.engine.database.getDatabase().rawQuery("select app_id, name, params from raw_events", null);
      c.moveToFirst();
      return c.getString(0) + " " + c.getString(1) + " " + c.getString(2);
    }));
  }

  @Test
  public void consentSources() {
    // Three priorities give the string 14200; a later call for the same type overwrites that
    // type's earlier source.
    MultiRoleHandler h = new MultiRoleHandler(11);
    h.setConsentSourceFromPriority(ConsentType.AD_STORAGE, -30);
    h.setConsentSourceFromPriority(ConsentType.ANALYTICS_STORAGE, 30);
    h.setConsentSourceFromPriority(ConsentType.AD_USER_DATA, 40);
    assertEquals("14200", h.toString());
    // A handler rebuilt from the delegate map alone prints 11334, so the map holds all of the
    // state.
    h.setConsentSourceFromPriority(ConsentType.AD_STORAGE, -10);
    h.setConsentSourceFromPriority(ConsentType.ANALYTICS_STORAGE, -20);
    h.setConsentSourceFromPriority(ConsentType.AD_USER_DATA, 0);
    h.setConsentSource(ConsentType.AD_PERSONALIZATION, ConsentSource.TCF);
    assertEquals("11334", new MultiRoleHandler((EnumMap) h.delegate).toString());
    // Role 22 gets an EventProcessor as its delegate.
    assertTrue(new MultiRoleHandler(22).delegate instanceof EventProcessor);
  }
}
