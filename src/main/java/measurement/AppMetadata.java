/*
 * An immutable pair of an app id and the consent settings sent with it.
 */
package measurement;

public class AppMetadata {
    public final String appId;
    public final ConsentSettings consent;

    public AppMetadata(String appId, ConsentSettings consent) {
        this.appId = appId;
        this.consent = consent;
    }
}
