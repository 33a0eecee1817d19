package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.stubs.SignInStub;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Stand-in for androidx.credentials' Credential Manager together with Google's credential provider,
 * with no network; each answer runs on the executor it is given. A GetGoogleIdOption that filters by
 * authorized accounts finds none (NoCredentialException) until the stand-in user of its server
 * client id has signed in; otherwise SignInStub.outcome CANCEL or ERROR fails the request, and else
 * that user signs in (its client id becomes authorized) with a Google ID token credential. Clearing
 * the credential state forgets the authorized accounts.
 */
public class CredentialManager {
    private static final Set<String> authorizedClientIds = Collections.synchronizedSet(new HashSet<>());

    public static final class Companion {
        public static CredentialManager create(Context context) {
            return new CredentialManager();
        }
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        executor.execute(() -> {
            for (CredentialOption option : request.getCredentialOptions()) {
                String clientId;
                if (option instanceof GetGoogleIdOption) {
                    GetGoogleIdOption idOption = (GetGoogleIdOption) option;
                    clientId = idOption.getServerClientId();
                    if (idOption.getFilterByAuthorizedAccounts() && !authorizedClientIds.contains(clientId)) {
                        continue;
                    }
                } else if (option instanceof GetSignInWithGoogleOption) {
                    clientId = ((GetSignInWithGoogleOption) option).getServerClientId();
                } else {
                    continue;
                }
                if (SignInStub.outcome == SignInStub.Outcome.CANCEL) {
                    callback.onError(new GetCredentialException(
                            android.credentials.GetCredentialException.TYPE_USER_CANCELED, "The user cancelled the sign-in"));
                } else if (SignInStub.outcome == SignInStub.Outcome.ERROR) {
                    callback.onError(new GetCredentialException(
                            android.credentials.GetCredentialException.TYPE_UNKNOWN, "Google sign-in failed"));
                } else {
                    authorizedClientIds.add(clientId);
                    callback.onResult(new GetCredentialResponse(new GoogleIdTokenCredential(SignInStub.userId(clientId),
                            SignInStub.token(clientId, Collections.emptyList()), SignInStub.userName("Google", clientId))));
                }
                return;
            }
            callback.onError(new NoCredentialException("No credentials available"));
        });
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                          Executor executor,
                                          CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> {
            authorizedClientIds.clear();
            callback.onResult(null);
        });
    }
}
