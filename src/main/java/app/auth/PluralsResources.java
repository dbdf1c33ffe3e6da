/*
 * Holds two int resource identifiers as public constants for callers that use them by these names.
 */
package app.auth;

/**
 * Constant holder with a private constructor, so it cannot be instantiated.
 */
public final class PluralsResources {

    public static final int fui_error_weak_password = 2131689472;
    public static final int mtrl_badge_content_description = 2131689473;

    private PluralsResources() {

    }

}
