/*
 * The status of one consent type, with its one-character code; fromCode maps an unknown character
 * to UNINITIALIZED, and of maps null to UNINITIALIZED.
 */
package measurement;

public enum ConsentStatus {
    UNINITIALIZED('-'), GRANTED('1'), DENIED('0');

    final char code;

    ConsentStatus(char code) { this.code = code; }

    static ConsentStatus of(Boolean granted) { return granted == null ? UNINITIALIZED : granted ? GRANTED : DENIED; }

    static ConsentStatus fromCode(char c) {
        for (ConsentStatus s : values()) if (s.code == c) return s;
        return UNINITIALIZED;
    }
}
