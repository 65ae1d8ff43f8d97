/*
 * Robolectric tests that drive MultiRoleHandler in its sign-in, TOTP, callback and ads roles. Each
 * role is built from a different constructor object and integer. Some checks read results straight
 * off completed Tasks, and others read Robolectric's captured logs through logged. The ads test
 * runs a local HTTP server so that a fire-and-forget ping can be counted. It also sets flag
 * overrides, which it clears in a finally block so that they do not leak into other tests.
 */
package app.core;

import static org.junit.Assert.*;

import adsutil.HandleResult;
import android.net.Uri;
import android.os.Parcel;
import auth.Credential;
import auth.CredentialException;
import authimpl.*;
import base.HostFragment;
import cache.LookupCache;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.internal.ads.zzbcl;
import com.google.android.gms.internal.firebase_auth_api.zzahs;
import com.google.android.gms.internal.firebase_auth_api.zzahy;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;
import config.AdsConfig;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import loader.LoaderRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import recaptcha.RecaptchaCall;
import runtime.AdsRuntime;
import signals.SignalGenerator;
import signals.WebViewSetup;
import telemetry.TelemetryClient;
import webview.WebViewHolder;

@RunWith(RobolectricTestRunner.class)
public class HandlerAdsAuthTest {
  /**
   * Matches on the message prefix, so log lines that carry extra detail after the expected text
   * still count.
   */
  private static boolean logged(String tag, String s) {
    return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(s));
  }

  @Test
  public void signInContinuations() {
    CredentialHolder holder = new CredentialHolder();
    MultiRoleHandler h17 = new MultiRoleHandler(holder, 17);
    Task ok = Tasks.forResult(new SignInResultImpl(new UserImpl(), new AdditionalInfo(), null));
    // With no credential in the holder, the handler hands back the very same task object.
    assertSame(ok, h17.then(ok));
    // Once a credential is set, the result is a new sign-in result: user and additional info are
    // copied from the original and the holder's credential is attached.
    holder.credential = new Credential();
    SignInResultImpl r = (SignInResultImpl) ((Task) h17.then(ok)).getResult();
    SignInResultImpl r0 = (SignInResultImpl) ok.getResult();
    assertSame(r0.user, r.user);
    assertSame(r0.additionalInfo, r.additionalInfo);
    assertSame(holder.credential, r.credential);
    CredentialException ce = new CredentialException();
    // A CredentialException passes through as the same exception instance, with the holder's
    // credential written into it.
    assertSame(ce, ((Task) h17.then(Tasks.forException(ce))).getException());
    assertSame(holder.credential, ce.credential);
    Uri uri = Uri.parse("https://idp.example/cb?x=1");
    // In role 18, a failed token task still yields the stored Uri; the failure only shows up in
    // the log.
    assertEquals(uri, new MultiRoleHandler(uri, 18).then(Tasks.forException(new Exception("no token"))));
    assertTrue(logged("GenericIdpActivity", "Unexpected error getting App Check token: no token"));
    RecaptchaCall call = new RecaptchaCall();
    MultiRoleHandler h19 = new MultiRoleHandler(call, 19);
    // Role 19 passes a token through. On failure it substitutes NO_RECAPTCHA and also stores that
    // value in the call.
    assertEquals("tok", ((Task) h19.then(Tasks.forResult("tok"))).getResult());
    assertEquals("NO_RECAPTCHA", ((Task) h19.then(Tasks.forException(new Exception("down")))).getResult());
    assertEquals("NO_RECAPTCHA", call.token);
    assertTrue(logged("RecaptchaCallWrapper", "Failed to get Recaptcha token, error - down"));
  }

  @Test
  public void totpEnrollment() {
    FirebaseAuth auth = new FirebaseAuth();
    MultiRoleHandler h = new MultiRoleHandler(auth, 0);
    // Each field of the enrollment response is copied one to one into the secret, and the
    // FirebaseAuth instance is attached.
    TotpSecretImpl s = (TotpSecretImpl) ((Task) h.then(Tasks.forResult(new zzahy("key", "SHA1", 6, 30, 99L, "sess")))).getResult();
    assertEquals("key SHA1 6 30 99 sess", String.join(" ", s.sharedSecretKey, s.hashingAlgorithm, "" + s.codeLength,
        "" + s.codeInterval, "" + s.enrollmentDeadline, s.sessionInfo));
    assertSame(auth, s.auth);
    zzahs other = new zzahs() {};
    // Any other response subclass is rejected, and the message names its actual class.
    Exception e = assertThrows(IllegalArgumentException.class, () -> h.then(Tasks.forResult(other)));
    assertEquals("Response should be an instance of StartTotpMfaEnrollmentResponse but was " + other.getClass().getName() + ".", e.getMessage());
    Exception fail = new Exception();
    assertSame(fail, ((Task) h.then(Tasks.forException(fail))).getException());
  }

  @Test
  public void callbacks() {
    TelemetryClient client = new TelemetryClient();
    TaskCompletionSource tcs = new TaskCompletionSource();
    // accept sends through the client's service. The first recorded pair has code 1, its parcel
    // starts with the int 1, and the completion source ends successful.
    new MultiRoleHandler(new TelemetryData(), 0).accept(client, tcs);
    assertEquals(1, (int) client.service.sent.get(0).first);
    Parcel p = Parcel.obtain();
    byte[] sent = client.service.sent.get(0).second;
    p.unmarshall(sent, 0, sent.length);
    p.setDataPosition(0);
    assertEquals(1, p.readInt());
    assertTrue(tcs.getTask().isSuccessful());
    CountDownLatch latch = new CountDownLatch(2);
    MultiRoleHandler done = new MultiRoleHandler(latch, 0);
    // Success and failure both count the latch down, so two calls drain a count of 2.
    done.onComplete(Tasks.forResult(null));
    done.onComplete(Tasks.forException(new Exception()));
    assertEquals(0, latch.getCount());
    // The package name comes from the application that the provider returns, which this
    // Robolectric setup names app.wallpaper.
    assertEquals("app.wallpaper", new MultiRoleHandler((inject.InstanceProvider) RuntimeEnvironment::getApplication, 0).getAppPackageName());
    HostFragment f = new HostFragment();
    MultiRoleHandler h1 = new MultiRoleHandler(f, 1);
    // toString is the default class@hash form followed by the fragment in braces.
    assertEquals(MultiRoleHandler.class.getName() + "@" + Integer.toHexString(h1.hashCode()) + "{fragment=" + f + "}", h1.toString());
    MultiRoleHandler factory = new MultiRoleHandler(5);
    // Each build call returns a new CachedLoader. Building with a null registry shows that the
    // loader's cache is the factory's delegate, and that cache is a LookupCache.
    CachedLoader l = (CachedLoader) factory.build(new LoaderRegistry());
    assertNotSame(l, factory.build(new LoaderRegistry()));
    assertSame(factory.delegate, ((CachedLoader) factory.build(null)).cache);
    assertTrue(l.cache instanceof LookupCache);
  }

  @Test
  public void ads() throws Exception {
    AtomicInteger hits = new AtomicInteger();
    // Port 0 lets the OS pick a free port, which is read back through getAddress to build the URL.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/ping", x -> {
      hits.incrementAndGet();
      x.sendResponseHeaders(204, -1);
      x.close();
    });
    server.start();
    SignalGenerator gen = new SignalGenerator();
    MultiRoleHandler h = new MultiRoleHandler(gen, 0);
    try {
      // handle returns SUCCESS before the ping lands, so the loop polls every 20 ms up to 250
      // times (about 5 s) and then expects exactly one hit.
      assertEquals(HandleResult.SUCCESS, h.handle("http://127.0.0.1:" + server.getAddress().getPort() + "/ping"));
      for (int i = 0; i < 250 && hits.get() == 0; i++) Thread.sleep(20);
      assertEquals(1, hits.get());
    } finally {
      server.stop(0);
    }
    Exception boom = new Exception("boom");
    // After zzb, a failure passed to zza is stored in the runtime error reporter under the
    // initialize key and emits one sgf event with the message as its reason and sgi_rn=0.
    h.zzb(new WebViewSetup());
    h.zza(boom);
    assertSame(boom, AdsRuntime.instance.errorReporter.reports.get("SignalGeneratorImpl.initializeWebViewForSignalCollection"));
    String pairs = ", se=query_g, ad_format=BANNER, rtype=6, scar=true, sgi_rn=";
    assertEquals("[{action=sgf, sgf_reason=boom" + pairs + "0}]", gen.eventReporter.events.toString());
    // With these two overrides, each failure triggers a retry. Two failures give retryCount 2
    // after a single web view init, the later zzb logs sgs with sgi_rn=2, and a further failure
    // adds no retry.
    var flags = AdsConfig.instance.flagStore.overrides;
    flags.put(zzbcl.zzjB, true);
    flags.put(zzbcl.zzjC, 1);
    try {
      h.zza(boom);
      h.zza(boom);
      assertEquals(2, gen.retryCount.get());
      assertEquals(1, gen.webViewInits.get());
      h.zzb(new WebViewSetup());
      assertTrue(gen.initialized.get());
      assertEquals("{action=sgs" + pairs + "2}", gen.eventReporter.events.get(3).toString());
      h.zza(boom);
      assertEquals(2, gen.retryCount.get());
    } finally {
      flags.clear();
    }
    AtomicInteger loads = new AtomicInteger();
    WebViewHolder holder = new WebViewHolder();
    MultiRoleHandler listener = new MultiRoleHandler(holder, 0);
    // A call made while the holder has no web view does nothing. Once a counting web view is
    // assigned, a single call counts a single load.
    listener.zza(true, 0, null, null);
    holder.webView = loads::incrementAndGet;
    listener.zza(false, 1, "a", "b");
    assertEquals(1, loads.get());
  }
}
