package com.amazon.identity.auth.device.authorization.api;

import android.os.Bundle;

import com.amazon.identity.auth.device.shared.APIListener;

/** Stand-in for Login with Amazon's authorization listener (see AmazonAuthorizationManager). */
public interface AuthorizationListener extends APIListener {
    void onCancel(Bundle cause);
}
