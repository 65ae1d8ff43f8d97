/*
 * Runs measurement work on one daemon thread, made by a single-thread executor, and checks that
 * callers are on that thread.
 */
package measurement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// The single measurement worker thread.
public class Scheduler extends BaseComponent {
    private ExecutorService executor;
    private volatile Thread worker;

    public Scheduler(MeasurementApp app) { super(app); }

    @Override
    public void onInitialize() {
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "Measurement Worker");
            t.setDaemon(true);
            // The factory records the thread, which exists only once the first task has been
            // submitted.
            return worker = t;
        });
    }

    @Override
    public void checkOnWorkerThread() {
        // Before the first post, worker is null, so every caller fails this check.
        if (Thread.currentThread() != worker) throw new IllegalStateException("Call expected from worker thread");
    }

    /**
     * Requires onInitialize first, since executor is null until then.
     */
    public void post(Runnable r) { executor.execute(r); }
}
