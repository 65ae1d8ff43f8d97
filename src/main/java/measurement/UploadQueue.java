/*
 * An engine component with no behavior beyond its base class.
 */
package measurement;

public class UploadQueue extends EngineComponent {
    public UploadQueue(MeasurementEngine engine) { super(engine); }
}
