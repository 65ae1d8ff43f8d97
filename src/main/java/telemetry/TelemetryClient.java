/*
 * A BaseGmsClient whose getService always returns its one TelemetryService field.
 */
package telemetry;

import com.google.android.gms.common.internal.BaseGmsClient;

public class TelemetryClient extends BaseGmsClient {
    public final TelemetryService service = new TelemetryService();

    @Override
    public Object getService() { return service; }
}
