/*
 * Holds one raw resource identifier, assigned once in a static initializer.
 */
package app.res;

public final class RawResources {
    private RawResources() { }

    public static final int server_certificate;

    static {
        server_certificate = 2131755010;
    }
}
