package androidx.credentials;

import android.os.Bundle;

/** Stand-in for androidx.credentials' password credential (the stand-in manager gives none). */
public class PasswordCredential extends Credential {
    private final String id;

    public PasswordCredential(String id, String password) {
        super("android.credentials.TYPE_PASSWORD_CREDENTIAL", new Bundle());
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
