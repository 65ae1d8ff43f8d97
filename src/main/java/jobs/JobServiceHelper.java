package jobs;

import android.app.job.JobParameters;
import app.handler.TaskRunnable;
import measurement.JobCallback;
import measurement.MeasurementEngine;

public class JobServiceHelper {
    public final JobCallback callback;
    private final MeasurementEngine engine;

    public JobServiceHelper(JobCallback callback, MeasurementEngine engine) {
        this.callback = callback;
        this.engine = engine;
    }

    // The job finishes (type 15) after the work queued on the engine before it (type 16).
    public boolean onStartJob(JobParameters params) {
        engine.getScheduler().post(new TaskRunnable(engine, new TaskRunnable(15, this, params)));
        return true;
    }
}
