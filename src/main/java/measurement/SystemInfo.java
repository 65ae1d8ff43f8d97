/*
 * A component bound to the app that adds nothing to its base class.
 */
package measurement;

public class SystemInfo extends BaseComponent {
    public SystemInfo(MeasurementApp app) { super(app); }
}
