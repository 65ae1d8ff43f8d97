/*
 * A job service that hands each started job to a JobServiceHelper built on the shared app's
 * engine, passing itself as the JobCallback. onJobFinished finishes the job without a reschedule,
 * and onStopJob returns false, so a stopped job is not retried.
 */
package measurement;

import android.app.job.JobParameters;
import android.app.job.JobService;
import jobs.JobServiceHelper;

public class AppMeasurementJobService extends JobService implements JobCallback {
    @Override
    public boolean onStartJob(JobParameters params) { return new JobServiceHelper(this, MeasurementApp.get(this).engine).onStartJob(params); }

    @Override
    public boolean onStopJob(JobParameters params) { return false; }

    @Override
    public void onJobFinished(JobParameters params) { jobFinished(params, false); }
}
