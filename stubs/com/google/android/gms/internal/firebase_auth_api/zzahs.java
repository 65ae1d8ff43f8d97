// Stand-in for Firebase Auth's MFA enrollment response type.
package com.google.android.gms.internal.firebase_auth_api;

public interface zzahs {}
