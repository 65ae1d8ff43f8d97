/*
 * An engine component with no behavior beyond its base class.
 */
package measurement;

public class UploadScheduler extends EngineComponent {
    public UploadScheduler(MeasurementEngine engine) { super(engine); }
}
