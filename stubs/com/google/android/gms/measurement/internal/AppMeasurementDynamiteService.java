// Stand-in for Play services' AppMeasurementDynamiteService, the measurement API entry point for client code.
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.zzdr;
import java.util.ArrayList;
import java.util.List;
import measurement.MeasurementApp;

public class AppMeasurementDynamiteService {
    public MeasurementApp app;
    public final List<zzdr> requests = new ArrayList<>();

    // The stand-in end of the call: records the request.
    public static void $r8$lambda$W3cgi1t5N0SU6fYxM9Fsh5qQfPc(AppMeasurementDynamiteService service, zzdr request) { service.requests.add(request); }
}
