package androidx.credentials.exceptions;

/** Stand-in for androidx.credentials' failure to clear the sign-in state (the stand-in never fails). */
public abstract class ClearCredentialException extends Exception {
}
