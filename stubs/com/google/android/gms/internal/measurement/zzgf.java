// Stand-in for Play services' measurement proto holder (zzgf) with the client-upload eligibility enum.
package com.google.android.gms.internal.measurement;

public class zzgf {
    public static class zzo {
        public enum zza { CLIENT_UPLOAD_ELIGIBLE, CLIENT_UPLOAD_INELIGIBLE }
    }
}
