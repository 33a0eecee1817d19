package androidx.credentials;

/** Stand-in for androidx.credentials' result callback (see CredentialManager). */
public interface CredentialManagerCallback<R, E> {
    void onResult(R result);

    void onError(E e);
}
