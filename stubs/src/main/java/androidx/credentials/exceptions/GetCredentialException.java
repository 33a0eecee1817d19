package androidx.credentials.exceptions;

/** Stand-in for androidx.credentials' failure of a credential request (see CredentialManager). */
public class GetCredentialException extends Exception {
    public GetCredentialException(String type, CharSequence errorMessage) {
        super(errorMessage == null ? null : errorMessage.toString());
    }
}
