/*
 * Immutable sign-in result that bundles the user, the additional info and the credential exactly
 * as the constructor receives them.
 */
package authimpl;

import auth.Credential;

public class SignInResultImpl {
    public final UserImpl user;
    public final AdditionalInfo additionalInfo;
    public final Credential credential;

    public SignInResultImpl(UserImpl user, AdditionalInfo additionalInfo, Credential credential) {
        this.user = user;
        this.additionalInfo = additionalInfo;
        this.credential = credential;
    }
}
