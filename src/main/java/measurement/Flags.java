package measurement;

// Defaults: features off; a caller may set Flag.value.
public final class Flags {
    public static final Flag clientUpload = new Flag(false), triggerUris = new Flag(false), uploadDelay = new Flag(1000L),
            triggerFetchDelaySeconds = new Flag(30), triggerUriMaxAge = new Flag(30L * 24 * 60 * 60 * 1000);
}
