/*
 * A component that owns one ActivityTimer, created with the tracker and never replaced.
 */
package measurement;

public class ActivityTracker extends BaseComponent {
    public final ActivityTimer timer = new ActivityTimer();

    public ActivityTracker(MeasurementApp app) { super(app); }
}
