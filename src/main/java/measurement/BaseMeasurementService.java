package measurement;

/**
 * Adds a started check to MeasurementComponent; MeasurementApp throws from it until started is
 * true.
 */
public interface BaseMeasurementService extends MeasurementComponent {
    void checkStarted();
}
