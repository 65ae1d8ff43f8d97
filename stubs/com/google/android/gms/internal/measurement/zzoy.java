// Stand-in for Play services' "trigger URIs available" switch (zzoy); off unless set.
package com.google.android.gms.internal.measurement;

public final class zzoy {
    public static boolean enabled;

    public static boolean zza() { return enabled; }
}
