package app.auth;

import com.firebase.ui.auth.IdpResponse;

/**
 * The message comes from code, but code itself is not kept, and response is stored as given, even
 * null.
 */
public class IdpResponseException extends Exception {
    private IdpResponse mResponse;
    public IdpResponseException(int code, IdpResponse response) {
        super(ErrorMessages.toFriendlyMessage(code));
        mResponse = response;
    }

    public IdpResponse getResponse() {
        return mResponse;
    }
}
