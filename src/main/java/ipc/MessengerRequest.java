/*
 * One request to the service: a what code, a data Bundle, and a future that completes with the
 * reply Bundle or a ResultException.
 */
package ipc;

import android.os.Bundle;
import common.ResultException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

public class MessengerRequest {
    /**
     * Process-wide and atomic, so ids stay distinct across threads starting at 0; after
     * Integer.MAX_VALUE the next id wraps to Integer.MIN_VALUE.
     */
    private static final AtomicInteger ids = new AtomicInteger();
    public final int requestId = ids.getAndIncrement();
    public final int what;
    public final Bundle data;
    public final CompletableFuture<Bundle> result = new CompletableFuture<>();

    public MessengerRequest(int what, Bundle data) {
        this.what = what;
        this.data = data;
    }

    public void fail(ResultException e) { result.completeExceptionally(e); }
}
