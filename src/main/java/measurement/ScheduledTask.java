package measurement;

import android.os.Handler;
import android.os.Looper;
import app.handler.TaskRunnable;

public abstract class ScheduledTask {
    public volatile long scheduledTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable runnable;

    protected ScheduledTask(BaseMeasurementService host) { runnable = new TaskRunnable(3, host, this); }

    public abstract void runTask();

    // The runnable fires on the main looper and moves itself to the host's worker (TaskRunnable type 3).
    public void schedule(long delayMs) {
        handler.removeCallbacks(runnable);
        scheduledTime = System.currentTimeMillis();
        handler.postDelayed(runnable, delayMs);
    }
}
