/*
 * Keeps a consent status per ConsentType plus the integer source that set it. Helpers convert the
 * statuses to and from a string with one character per type, and read them from a Bundle.
 * EventProcessor stores the encoded form, and DmaConsent reuses decode, read and granted.
 */
package measurement;

import android.os.Bundle;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

// A missing status counts as UNINITIALIZED.
public class ConsentSettings {
    public final Map<ConsentType, ConsentStatus> statuses;
    public final int source;

    /**
     * Starts with no entries, so every type reads as UNINITIALIZED.
     */
    public ConsentSettings(int source) { this(new EnumMap<>(ConsentType.class), source); }

    public ConsentSettings(EnumMap<ConsentType, ConsentStatus> statuses, int source) {
        this.statuses = statuses;
        this.source = source;
    }

    // A lower source wins and an equal one may overwrite; 100 is unset.
    public static boolean canOverride(int proposed, int stored) { return proposed <= stored; }

    public static ConsentSettings fromBundle(int source, Bundle b) {
        // Only ad storage and analytics storage are read; the other two types stay absent and so
        // read as UNINITIALIZED.
        return new ConsentSettings(read(b, ConsentType.AD_STORAGE, ConsentType.ANALYTICS_STORAGE), source);
    }

    /**
     * UNINITIALIZED counts as granted, so only an explicit DENIED blocks.
     */
    public boolean isGranted(ConsentType t) { return status(t) != ConsentStatus.DENIED; }

    public ConsentStatus status(ConsentType t) { return statuses.getOrDefault(t, ConsentStatus.UNINITIALIZED); }

    public String encode() { return encode(statuses); }

    // One status code per ConsentType, in declaration order.
    static String encode(Map<ConsentType, ConsentStatus> m) {
        StringBuilder b = new StringBuilder();
        // For example, {AD_STORAGE=GRANTED, ANALYTICS_STORAGE=DENIED} encodes to "10--": one
        // character for each of the four types.
        for (ConsentType t : ConsentType.values()) b.append(m.getOrDefault(t, ConsentStatus.UNINITIALIZED).code);
        return b.toString();
    }

    static EnumMap<ConsentType, ConsentStatus> decode(String s) {
        EnumMap<ConsentType, ConsentStatus> m = new EnumMap<>(ConsentType.class);
        ConsentType[] types = ConsentType.values();
        // Reads at most one character per type and ignores any extra characters. A shorter string
        // leaves later types absent, and an unknown character decodes as UNINITIALIZED; "10" sets
        // only AD_STORAGE to GRANTED and ANALYTICS_STORAGE to DENIED.
        for (int i = 0; i < Math.min(s.length(), types.length); i++) m.put(types[i], ConsentStatus.fromCode(s.charAt(i)));
        return m;
    }

    // Bundle values "granted"/"denied" under the lower-case type names.
    static EnumMap<ConsentType, ConsentStatus> read(Bundle b, ConsentType... types) {
        EnumMap<ConsentType, ConsentStatus> m = new EnumMap<>(ConsentType.class);
        // Every listed type gets an entry, which is UNINITIALIZED when its key is missing or holds
        // any other value.
        for (ConsentType t : types) m.put(t, ConsentStatus.of(granted(b, t.name().toLowerCase(Locale.ROOT))));
        return m;
    }

    static Boolean granted(Bundle b, String key) {
        String v = b.getString(key);
        // The match is exact and case-sensitive; anything else, including a missing key, yields
        // null.
        return "granted".equals(v) ? Boolean.TRUE : "denied".equals(v) ? Boolean.FALSE : null;
    }
}
