package measurement;

import android.os.SystemClock;

// Engagement timing: when the app's active time started counting.
public class ActivityTimer {
    public long startTime;

    public void start() { startTime = SystemClock.elapsedRealtime(); }
}
