package androidx.credentials.exceptions;

/** Stand-in for androidx.credentials' "no credential found" failure (see CredentialManager). */
public class NoCredentialException extends GetCredentialException {
    public NoCredentialException(CharSequence errorMessage) {
        super(android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL, errorMessage);
    }
}
