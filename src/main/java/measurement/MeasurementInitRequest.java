/*
 * Holds a config version number together with a zzdz parameter object.
 */
package measurement;

import com.google.android.gms.internal.measurement.zzdz;

public class MeasurementInitRequest {
    public long configVersion;
    public zzdz initParams;
}
