// Stand-in for Firebase Auth's StartTotpMfaEnrollmentResponse data holder.
package com.google.android.gms.internal.firebase_auth_api;

public class zzahy implements zzahs {
    private final String key, algorithm, session;
    private final int length, interval;
    private final long deadline;

    public zzahy(String key, String algorithm, int length, int interval, long deadline, String session) {
        this.key = key;
        this.algorithm = algorithm;
        this.length = length;
        this.interval = interval;
        this.deadline = deadline;
        this.session = session;
    }

    public String zzf() { return key; }

    public String zze() { return algorithm; }

    public int zzc() { return length; }

    public int zzb() { return interval; }

    public long zzd() { return deadline; }

    public String zza() { return session; }
}
