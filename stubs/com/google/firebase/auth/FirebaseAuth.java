// Stand-in for Firebase Auth's FirebaseAuth: holds the signed-in user for this process (no network, not persisted).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() { return INSTANCE; }

    /** Null while nobody is signed in. */
    public FirebaseUser getCurrentUser() { return currentUser; }

    /** Makes user the signed-in user (the AuthUI stand-in calls it when a sign-in result is read). */
    public Task<Void> updateCurrentUser(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(null);
    }

    public void signOut() { currentUser = null; }
}
