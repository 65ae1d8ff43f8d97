package callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import measurement.MeasurementApp;
import measurement.ProcessorTask;

// New trigger URIs or upload batches are available.
public class AppReceiver extends BroadcastReceiver {
    private final MeasurementApp app;

    // Manifest form: works with the process-wide app.
    public AppReceiver() { this(null, 5, 0); }

    // Kind 5, variant 0 is the only receiver role here.
    public AppReceiver(MeasurementApp app, int kind, int variant) { this.app = app; }

    @Override
    public void onReceive(Context context, Intent intent) {
        MeasurementApp a = app != null ? app : MeasurementApp.get(context);
        String action = intent.getAction();
        if ("com.google.android.gms.measurement.TRIGGERS_AVAILABLE".equals(action)) new Thread(new ProcessorTask(a.eventProcessor, 0)).start();
        else if ("com.google.android.gms.measurement.BATCHES_AVAILABLE".equals(action)) a.scheduler.post(() -> a.uploadManager.scheduleUpload(0));
    }
}
