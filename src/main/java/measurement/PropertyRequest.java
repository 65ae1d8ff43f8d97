/*
 * Pairs an app id with the property payload to set or clear.
 */
package measurement;

public class PropertyRequest {
    public String appId;
    public PropertyPayload payload;
}
