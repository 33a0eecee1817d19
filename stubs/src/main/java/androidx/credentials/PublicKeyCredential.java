/*
 * The JSON stays out of the data Bundle, unlike androidx.
 */
package androidx.credentials;

import android.os.Bundle;

/** Stand-in for androidx.credentials' passkey credential (the stand-in manager gives none). */
public class PublicKeyCredential extends Credential {
    private final String authenticationResponseJson;

    public PublicKeyCredential(String authenticationResponseJson) {
        super("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", new Bundle());
        this.authenticationResponseJson = authenticationResponseJson;
    }

    public String getAuthenticationResponseJson() {
        return authenticationResponseJson;
    }
}
