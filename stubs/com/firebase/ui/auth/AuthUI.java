// Stand-in for FirebaseUI's AuthUI: builds the intent for the stand-in sign-in screen (SignInActivity) and signs out.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import java.util.ArrayList;
import java.util.List;

public final class AuthUI {
    /** Action of the sign-in intent; SignInActivity answers it. */
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.action.SIGN_IN";
    /** String[] of the offered providers' ids ("password", "google.com"). */
    public static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.PROVIDERS";

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {}

    public static AuthUI getInstance() { return INSTANCE; }

    public SignInIntentBuilder createSignInIntentBuilder() { return new SignInIntentBuilder(); }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public static final class IdpConfig {
        final String providerId;

        private IdpConfig(String providerId) { this.providerId = providerId; }

        public static final class EmailBuilder {
            public IdpConfig build() { return new IdpConfig("password"); }
        }

        public static final class GoogleBuilder {
            public IdpConfig build() { return new IdpConfig("google.com"); }
        }
    }

    public static final class SignInIntentBuilder {
        private final List<String> providerIds = new ArrayList<>();

        private SignInIntentBuilder() {}

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            providerIds.clear();
            for (IdpConfig config : providers)
                providerIds.add(config.providerId);
            return this;
        }

        public Intent build() {
            return new Intent(ACTION_SIGN_IN)
                    .putExtra(EXTRA_PROVIDERS, providerIds.toArray(new String[0]));
        }
    }
}
