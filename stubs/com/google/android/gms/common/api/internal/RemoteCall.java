// Stand-in for Play services' remote call: run against a connected client, completing the source.
package com.google.android.gms.common.api.internal;

public interface RemoteCall {
    void accept(Object client, Object completionSource);
}
