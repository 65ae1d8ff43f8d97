/*
 * Empty credential type, held as a field by CredentialHolder and SignInResultImpl.
 */
package auth;

public class Credential {}
