package androidx.credentials.exceptions;

/** Stand-in for androidx.credentials' failure of a credential request (see CredentialManager). */
public class GetCredentialException extends Exception {
    private final String type;

    public GetCredentialException(String type, CharSequence errorMessage) {
        super(errorMessage == null ? null : errorMessage.toString());
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
