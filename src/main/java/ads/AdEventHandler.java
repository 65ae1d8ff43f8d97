/*
 * Holds one public, mutable Flutter MethodChannel field and nothing else.
 */
package ads;

import io.flutter.plugin.common.MethodChannel;

public class AdEventHandler {
    public MethodChannel channel;
}
