package app.auth;

/**
 * Every constructor stores the code. The forms without a message derive it from the code through
 * ErrorMessages.
 */
public class AuthUiException extends Exception {
    private final int mErrorCode;

    public AuthUiException(int code) {
        this(code, ErrorMessages.toFriendlyMessage(code));
    }

    public AuthUiException(int code, String message) {
        super(message);
        mErrorCode = code;
    }

    public final int getErrorCode() {
        return mErrorCode;
    }

    public AuthUiException(int code, Throwable cause) {
        this(code, ErrorMessages.toFriendlyMessage(code), cause);
    }

    public AuthUiException(int code, String message, Throwable cause) {
        super(message, cause);
        mErrorCode = code;
    }
}
