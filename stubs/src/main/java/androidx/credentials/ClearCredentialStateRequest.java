package androidx.credentials;

/** Stand-in for androidx.credentials' request to clear the sign-in state (see CredentialManager). */
public class ClearCredentialStateRequest {
}
