/*
 * Exercises the messenger IPC client and the TaskRunnable job types for ad loading, error
 * reporting, network monitoring, a self-tuning limit and event dispatch. Most tests call run
 * directly on the test thread and check the target's state. The IPC tests instead bind a client to
 * a Robolectric-registered service and advance both the main looper and a one-thread executor.
 * That executor's queue also holds the request timeout, so a test can run the timeout early by
 * taking it from the queue.
 */
package app.handler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import com.google.android.gms.internal.ads.zzbuh;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.LogRecord;
import ads.AdEventHandler;
import broadcast.ConnectivityReceiver;
import callbacks.NetworkStateCallback;
import events.EventDispatcher;
import events.EventRecord;
import impl.ActionImpl;
import ipc.MessengerIpc;
import ipc.MessengerIpcClient;
import ipc.MessengerRequest;
import messages.EventPayload;
import network.NetworkMonitor;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import tuning.AdjustableLimit;
import tuning.LimitIncrease;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableMiscTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Single worker for the IPC client; shut down after each test so no scheduled timeout outlives
     * it.
     */
    private final ScheduledThreadPoolExecutor ex = new ScheduledThreadPoolExecutor(1);

    @After
    public void stop() { ex.shutdownNow(); }

    // Binds a client to the service answering with binder, sends one request and lets the jobs run.
    private MessengerIpcClient connect(IBinder binder, MessengerRequest r) throws Exception {
        // Naming the component after the request id gives each connect call its own binding.
        ComponentName cn = new ComponentName(app, "Svc" + r.requestId);
        shadowOf(app).setComponentNameAndServiceForBindService(cn, binder);
        MessengerIpcClient c = new MessengerIpcClient(new MessengerIpc(app, ex), new Intent().setComponent(cn));
        c.send(r);
        // Idling the main looper delivers the bind. Three awaited empty tasks then let the
        // executor run its queued work in order, and a second idle handles anything posted back to
        // the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) ex.submit(() -> {}).get();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static String failure(MessengerRequest r) {
        try {
            // getNow throws CompletionException when the future failed, and its cause carries the
            // message; a pending or successful future gives null.
            r.result.getNow(null);
            return null;
        } catch (Exception e) {
            return e.getCause().getMessage();
        }
    }

    @Test
    public void connectionSendsAndTimeoutFailsRequest() throws Exception {
        List<Message> got = new ArrayList<>();
        // Messages are copied because the originals are recycled once the handler returns.
        IBinder svc = new Messenger(new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)))).getBinder();
        MessengerRequest r = new MessengerRequest(5, new Bundle());
        MessengerIpcClient c = connect(svc, r);
        assertEquals(2, c.state);
        assertNotNull(c.messenger);
        assertEquals(5, got.get(0).what);
        assertEquals(r.requestId, got.get(0).arg1);
        int[] seen = new int[2];
        // Records the pending count and state at the moment the future completes. The next line
        // takes the scheduled timeout from the head of the executor queue and runs it without
        // waiting for its delay.
        r.result.whenComplete((b, e) -> { seen[0] = c.pendingRequests.size(); seen[1] = c.state; });
        ((Runnable) ex.getQueue().peek()).run();
        // At completion the request is already gone from the pending list while the state still
        // reads 2; afterward the state drops to 0 and the connection is unbound.
        assertArrayEquals(new int[] {0, 2}, seen);
        assertEquals("Timed out waiting for response", failure(r));
        assertEquals(0, c.state);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(c));
        // Running the timeout job again for a request that already failed must leave exactly one
        // Timing out log entry.
        new TaskRunnable(2, c, r).run();
        assertEquals(1, ShadowLog.getLogsForTag("MessengerIpcClient").stream().filter(l -> l.msg.startsWith("Timing out")).count());
    }

    @Test
    public void badConnectionFailsRequests() throws Exception {
        MessengerRequest r = new MessengerRequest(1, null), q = new MessengerRequest(1, null);
        MessengerIpcClient c = connect(null, r);
        assertEquals("Null service connection", failure(r));
        // A plain Binder has no interface descriptor, so the connection is rejected, no messenger
        // is made and the state never reaches 2.
        c = connect(new Binder(), q);
        assertEquals("Invalid interface descriptor: null", failure(q));
        assertNull(c.messenger);
        assertNotEquals(2, c.state);
    }

    @Test
    public void adLoadReportsOnlyIllegalState() {
        AdViewHelper v = new AdViewHelper(app);
        AdRequest q = new AdRequest();
        q.requestData = "req";
        new TaskRunnable(0, v, q).run();
        assertEquals("req", v.adManager.lastRequest);
        // The array lets the replacement manager throw a different exception without being
        // rebuilt.
        RuntimeException[] t = {new IllegalStateException("x"), new IllegalArgumentException()};
        v.adManager = new AdViewHelper.AdManager() { public void loadAd(Object o) { throw t[0]; } };
        new TaskRunnable(0, v, q).run();
        // An IllegalStateException is swallowed and reported under BaseAdView.loadAd; any other
        // RuntimeException escapes from run.
        assertSame(t[0], zzbuh.zza(app).reports.get("BaseAdView.loadAd"));
        t[0] = t[1];
        assertSame(t[1], assertThrows(RuntimeException.class, new TaskRunnable(0, v, q)::run));
    }

    @Test
    public void actionRunsAndFailureJobsThrow() {
        boolean[] ran = {false};
        new TaskRunnable(19, new ActionImpl(() -> ran[0] = true), null).run();
        assertTrue(ran[0]);
        assertEquals("Unexpected value: v", assertThrows(IllegalStateException.class, new TaskRunnable(20, "v", null)::run).getMessage());
        Message m = Message.obtain(null, 7);
        // Message.obtain(null, 7) gives what 7, which both failure texts include.
        assertEquals("Unknown handler message received: 7", assertThrows(AssertionError.class, new TaskRunnable(21, m, null)::run).getMessage());
        Exception e = new Exception();
        // A checked exception is wrapped in a RuntimeException with it as cause.
        assertSame(e, assertThrows(RuntimeException.class, new TaskRunnable(22, e, null)::run).getCause());
        assertEquals("Unhandled stats message.7", assertThrows(AssertionError.class, new TaskRunnable(23, m, null)::run).getMessage());
    }

    @Test
    public void adEventGoesToChannel() {
        List<Object[]> calls = new ArrayList<>();
        AdEventHandler h = new AdEventHandler();
        h.channel = new MethodChannel((n, a, r) -> calls.add(new Object[] {n, a, r}));
        Map<String, Object> ev = Map.of("eventName", "onAdLoaded");
        new TaskRunnable(24, ev, h).run();
        assertEquals(1, calls.size());
        // Exactly one call is made, named onAdEvent, carrying the event map and null as the third
        // argument.
        assertArrayEquals(new Object[] {"onAdEvent", ev, null}, calls.get(0));
    }

    @Test
    public void monitorUnregistersCallbackAndReceiver() {
        NetworkMonitor nm = new NetworkMonitor(app);
        NetworkStateCallback cb = new NetworkStateCallback();
        nm.connectivityManager.registerDefaultNetworkCallback(cb);
        new TaskRunnable(25, cb, nm).run();
        assertFalse(shadowOf(nm.connectivityManager).getNetworkCallbacks().contains(cb));
        ConnectivityReceiver rc = new ConnectivityReceiver();
        app.registerReceiver(rc, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_NOT_EXPORTED);
        new TaskRunnable(26, rc, nm).run();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        // Unregistering the same receiver a second time throws IllegalArgumentException, as
        // Android does for a receiver that is not registered.
        assertThrows(IllegalArgumentException.class, new TaskRunnable(26, rc, nm)::run);
    }

    @Test
    public void limitDoublesOnlyFromObservedValue() {
        List<LogRecord> logs = new ArrayList<>();
        AdjustableLimit.logger.addHandler(new java.util.logging.Handler() {
            public void publish(LogRecord r) { logs.add(r); }
            public void flush() {}
            public void close() {}
        });
        AdjustableLimit l = new AdjustableLimit("limit", 100), big = new AdjustableLimit("big", Long.MAX_VALUE);
        // Worked trace: l starts at 100, and the first increase observed 100, matching the value,
        // so it doubles to 200. The second still reports 100, no longer current, and changes
        // nothing, so the result is 200 and not 400.
        new TaskRunnable(27, new LimitIncrease(l, 100), null).run();
        new TaskRunnable(27, new LimitIncrease(l, 100), null).run();
        assertEquals(200, l.value.get());
        // At Long.MAX_VALUE the value stays put rather than doubling past the long range.
        new TaskRunnable(27, new LimitIncrease(big, Long.MAX_VALUE), null).run();
        assertEquals(Long.MAX_VALUE, big.value.get());
        // Two warnings in all: one for the doubling of limit with its new value 200, and one for
        // big; the ignored increase logs nothing.
        assertEquals(2, logs.size());
        assertEquals(java.util.logging.Level.WARNING, logs.get(0).getLevel());
        assertArrayEquals(new Object[] {"limit", 200L}, logs.get(0).getParameters());
        assertEquals("big", logs.get(1).getParameters()[0]);
    }

    @Test
    public void eventsReachDispatcher() {
        List<Object> got = new ArrayList<>();
        EventDispatcher d = new EventDispatcher();
        d.listeners.add(got::add);
        EventRecord rec = new EventRecord();
        EventPayload p = new EventPayload();
        // Type 28 takes the record then the dispatcher, type 29 the dispatcher then the payload,
        // and the three-argument constructor takes payload, dispatcher and -1. All three reach the
        // listener in that order.
        new TaskRunnable(28, rec, d).run();
        new TaskRunnable(29, d, p).run();
        new TaskRunnable(p, d, -1).run();
        assertEquals(List.of(rec, p, p), got);
    }
}
