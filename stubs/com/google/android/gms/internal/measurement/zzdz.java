// Stand-in for Play services' measurement init parameters (zzdz): origin and the consent/defaults bundle.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public class zzdz {
    public String zze;
    public Bundle zzg;
}
