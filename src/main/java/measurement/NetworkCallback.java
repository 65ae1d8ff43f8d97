/*
 * Receives the outcome of a deferred deep link request: status, error, body and headers.
 */
package measurement;

import java.util.Map;

public interface NetworkCallback {
    void handleDeferredDeepLinkResponse(String id, int status, Throwable error, byte[] body, Map headers);
}
