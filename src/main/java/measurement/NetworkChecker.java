/*
 * Takes the engine at construction but keeps no state and does nothing.
 */
package measurement;

public class NetworkChecker {
    public NetworkChecker(MeasurementEngine engine) {}
}
