/*
 * The callback through which a finished job is reported back to its owner.
 */
package measurement;

import android.app.job.JobParameters;

public interface JobCallback {
    void onJobFinished(JobParameters params);
}
