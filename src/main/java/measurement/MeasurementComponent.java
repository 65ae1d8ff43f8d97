/*
 * Exposes the context, clock, logger and worker scheduler that measurement parts share.
 */
package measurement;

import android.content.Context;
import base.DefaultClock;

public interface MeasurementComponent {
    Context getContext();
    DefaultClock getClock();
    AppLogger getLogger();
    Scheduler getScheduler();
}
