/*
 * Holds DMA consent: statuses per type and a source, serialized once at construction, plus region
 * and cps values that only toString shows. fromString reverses the serialized form through
 * ConsentSettings.decode, and fromBundle reads ad_user_data through ConsentSettings.read.
 */
package measurement;

import android.os.Bundle;
import java.util.EnumMap;
import java.util.Map;

// Stored as "source:statuses" under dma_consent_settings.
public class DmaConsent {
    public final Map<ConsentType, ConsentStatus> statuses;
    public final int source;
    public final String serialized;
    private final Boolean dmaRegion;
    private final String cps;

    public DmaConsent(EnumMap<ConsentType, ConsentStatus> statuses, int source, Boolean dmaRegion, String cps) {
        this.statuses = statuses;
        this.source = source;
        this.dmaRegion = dmaRegion;
        this.cps = cps;
        // For example, source 2 with AD_USER_DATA set to GRANTED serializes as "2:--1-".
        serialized = source + ":" + ConsentSettings.encode(statuses);
    }

    public DmaConsent(int source, Boolean adUserData, Boolean dmaRegion, String cps) {
        this(new EnumMap<>(Map.of(ConsentType.AD_USER_DATA, ConsentStatus.of(adUserData))), source, dmaRegion, cps);
    }

    public static DmaConsent fromString(String s) {
        // A missing string yields source 100 with AD_USER_DATA UNINITIALIZED, which serializes as
        // "100:----".
        if (s == null) return new DmaConsent(100, null, null, null);
        int i = s.indexOf(':');
        // The text before the first colon must be an integer. A string with no colon throws
        // StringIndexOutOfBoundsException, and a non-numeric source throws NumberFormatException.
        return new DmaConsent(ConsentSettings.decode(s.substring(i + 1)), Integer.parseInt(s.substring(0, i)), null, null);
    }

    public static DmaConsent fromBundle(int source, Bundle b) { return new DmaConsent(ConsentSettings.read(b, ConsentType.AD_USER_DATA), source, null, null); }

    public static Boolean getPersonalizationSetting(Bundle b) { return ConsentSettings.granted(b, "ad_personalization"); }

    @Override
    public String toString() { return "DmaConsent{" + serialized + ", dmaRegion=" + dmaRegion + ", cps=" + cps + "}"; }
}
