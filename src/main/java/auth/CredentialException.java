package auth;

// A sign-in failure carrying the credential to retry with.
public class CredentialException extends Exception {
    public Credential credential;
}
