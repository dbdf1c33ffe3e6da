/*
 * Re-exports layout ids from the generated R under the same names, as ResId does for views. The
 * private constructor prevents instances, and removing a layout makes this class fail to compile.
 */
package app.res;

import dorvebex.games.turnBasedGames.checkers.R;

/**
 * Layout ids that the shared code reads, taken from the generated R.
 */
public final class ResLayout {
    private ResLayout() { }

    public static final int app_info = R.layout.app_info;
    public static final int avatar_grid_item = R.layout.avatar_grid_item;
    public static final int avatars_grid = R.layout.avatars_grid;
    public static final int match_details = R.layout.match_details;
    public static final int row_devices = R.layout.row_devices;
    public static final int row_match = R.layout.row_match;
    public static final int row_room = R.layout.row_room;
    public static final int row_user = R.layout.row_user;
    public static final int user_details = R.layout.user_details;
}
