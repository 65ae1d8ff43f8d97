package telemetry;

import com.google.android.gms.common.internal.g_2;

public class TelemetryClient implements g_2 {
    public final TelemetryService service = new TelemetryService();

    @Override
    public Object getService() { return service; }
}
