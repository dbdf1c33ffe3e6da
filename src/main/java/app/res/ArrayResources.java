/*
 * Holds one array resource identifier, assigned once in a static initializer.
 */
package app.res;

public final class ArrayResources {
    private ArrayResources() { }

    public static final int avatar_ids;

    static {
        avatar_ids = 2130903040;
    }
}
