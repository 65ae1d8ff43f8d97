/*
 * Mutable holder of one Credential reference, which stays null until assigned.
 */
package authimpl;

import auth.Credential;

public class CredentialHolder {
    public Credential credential;
}
