/*
 * An engine component that adds nothing beyond being counted by the engine.
 */
package measurement;

public class DataProcessor extends EngineComponent {
    public DataProcessor(MeasurementEngine engine) { super(engine); }
}
