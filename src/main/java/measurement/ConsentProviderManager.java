package measurement;

// Stand-in: no consent-provider app is present.
public class ConsentProviderManager extends BaseComponent {
    public ConsentProviderManager(MeasurementApp app) { super(app); }

    public boolean hasProvider() { return false; }

    public boolean isEnabled() { return false; }
}
