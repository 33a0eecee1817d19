package androidx.credentials;

/** Stand-in for androidx.credentials' credential option, the base of the Google ID options. */
public abstract class CredentialOption {
}
