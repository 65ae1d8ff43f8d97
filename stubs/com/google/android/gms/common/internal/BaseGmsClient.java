// Stand-in for Play services' client base: gives the connected service proxy.
package com.google.android.gms.common.internal;

public abstract class BaseGmsClient {
    public abstract Object getService();
}
