// Stand-in for Play services' client base: gives the connected service proxy.
package com.google.android.gms.common.internal;

public interface g_2 {
    Object getService();
}
