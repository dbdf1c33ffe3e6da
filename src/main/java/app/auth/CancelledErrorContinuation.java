package app.auth;

import androidx.annotation.NonNull;

import com.firebase.ui.auth.AuthUI$e;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Turns a cancellation into a normal null result. The constructor ignores its argument.
 */
public class CancelledErrorContinuation implements Continuation<Void, Void> {

    public CancelledErrorContinuation(AuthUI$e action) {

    }

    @Override
    public Void then(@NonNull Task<Void> task) throws Exception {
        Exception e = task.getException();
        Throwable cause = e == null ? null : e.getCause();
        // Only the cause is checked. An ApiException with CANCELED thrown directly, not wrapped,
        // is not swallowed.
        if (cause instanceof ApiException &&
                ((ApiException) cause).getStatusCode()
                    == CommonStatusCodes.CANCELED) {
            return null;
        } else {
            // For any other failure, getResult() throws and the chained task fails.
            return task.getResult();
        }
    }
}
