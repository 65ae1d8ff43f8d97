/*
 * Immutable record of a TOTP secret. It holds the shared key, the hashing algorithm, the code
 * length and interval, an enrollment deadline, the session info and the FirebaseAuth instance it
 * belongs to. Every field is set once, in the constructor.
 */
package authimpl;

import com.google.firebase.auth.FirebaseAuth;

public class TotpSecretImpl {
    public final String sharedSecretKey, hashingAlgorithm, sessionInfo;
    public final int codeLength, codeInterval;
    public final long enrollmentDeadline;
    public final FirebaseAuth auth;

    public TotpSecretImpl(String sharedSecretKey, String hashingAlgorithm, int codeLength, int codeInterval,
            long enrollmentDeadline, String sessionInfo, FirebaseAuth auth) {
        this.sharedSecretKey = sharedSecretKey;
        this.hashingAlgorithm = hashingAlgorithm;
        this.codeLength = codeLength;
        this.codeInterval = codeInterval;
        this.enrollmentDeadline = enrollmentDeadline;
        this.sessionInfo = sessionInfo;
        this.auth = auth;
    }
}
