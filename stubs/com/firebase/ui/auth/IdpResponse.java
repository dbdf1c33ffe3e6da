/*
 * Stand-in for FirebaseUI's IdpResponse. Reading a sign-in result signs its user in: a result
 * intent carrying EXTRA_EMAIL (and optionally EXTRA_NAME) makes FirebaseAuth's current user the
 * user of that e-mail; with no name, the part of the e-mail before '@' is the name.
 */
package com.firebase.ui.auth;

import android.content.Intent;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public final class IdpResponse {
    public static final String EXTRA_EMAIL = "com.firebase.ui.auth.EMAIL";
    public static final String EXTRA_NAME = "com.firebase.ui.auth.NAME";

    private IdpResponse() {}

    /** Null when data is null or holds no e-mail (a cancelled sign-in). */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null) return null;
        String email = data.getStringExtra(EXTRA_EMAIL);
        if (email == null || email.trim().isEmpty()) return null;
        email = email.trim();
        String name = data.getStringExtra(EXTRA_NAME);
        if (name == null || name.trim().isEmpty()) {
            int at = email.indexOf('@');
            name = at > 0 ? email.substring(0, at) : email;
        }
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(email, name.trim()));
        return new IdpResponse();
    }
}
