/*
 * Mutable holder of an ad query's text, publisher id, app version and extra string parameters.
 */
package adquery;

import java.util.Map;

public class AdQuery {
    public String query;
    public String publisherId;
    public String appVersion;
    public Map<String, String> extraParams;
}
