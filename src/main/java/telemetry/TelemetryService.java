/*
 * An empty subclass of zaa, returned by TelemetryClient.getService.
 */
package telemetry;

import com.google.android.gms.internal.base.zaa;

public class TelemetryService extends zaa {}
