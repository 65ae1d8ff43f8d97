// Stand-in for Play services' measurement request object (zzdr) handed to AppMeasurementDynamiteService.
package com.google.android.gms.internal.measurement;

public interface zzdr {}
