/*
 * Holds a settable reference to a ServiceConnectionHelper and nothing else.
 */
package measurement;

public class ConnectionWatcher {
    public ServiceConnectionHelper helper;
}
