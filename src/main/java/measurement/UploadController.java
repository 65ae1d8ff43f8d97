/*
 * Takes the engine at construction and holds no state or behavior.
 */
package measurement;

public class UploadController {
    public UploadController(MeasurementEngine engine) {}
}
