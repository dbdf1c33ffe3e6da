package app.auth;

import androidx.annotation.NonNull;

import c.c.d.p.t;

import com.firebase.ui.auth.AuthUI$a;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;

/**
 * Chains a Google account task into a credential sign-in. The Task returned from then becomes the
 * outcome of the whole chain.
 */
public class SignInWithGoogleContinuation implements Continuation<GoogleSignInAccount, Task<AuthResult>> {

    public final AuthUI$a authUi;

    public SignInWithGoogleContinuation(AuthUI$a authUi) {
        this.authUi = authUi;
    }

    @Override
    public Task<AuthResult> then(@NonNull Task<GoogleSignInAccount> task) throws Exception {
        // getResult() rethrows if the account task failed, so that failure carries through as a
        // failed sign-in task.
        GoogleSignInAccount acct = task.getResult();
        // Only the account's ID token is passed, and the second argument is always null.
        AuthCredential credential = t.getCredential(acct.getIdToken(), null);
        // this$0 is the enclosing AuthUI instance
        return authUi.this$0.mAuth.signInWithCredential(credential);
    }
}
