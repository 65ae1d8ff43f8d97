// Stand-in for the ads SDK's ad-signal processing failure.
package com.google.android.gms.internal.ads;

public class zzavb extends Exception {
}
