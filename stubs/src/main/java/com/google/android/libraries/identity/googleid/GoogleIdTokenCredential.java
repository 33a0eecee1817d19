package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CustomCredential;

/**
 * Stand-in for Google ID's token credential: a CustomCredential of type
 * {@link #TYPE_GOOGLE_ID_TOKEN_CREDENTIAL} whose data holds the id, the ID token and the display
 * name (see androidx.credentials.CredentialManager).
 */
public class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    public GoogleIdTokenCredential(String id, String idToken, String displayName) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, new Bundle());
        getData().putString("id", id);
        getData().putString("id_token", idToken);
        getData().putString("display_name", displayName);
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        return new GoogleIdTokenCredential(data.getString("id"), data.getString("id_token"), data.getString("display_name"));
    }

    public String getId() {
        return getData().getString("id");
    }

    public String getIdToken() {
        return getData().getString("id_token");
    }

    public String getDisplayName() {
        return getData().getString("display_name");
    }
}
