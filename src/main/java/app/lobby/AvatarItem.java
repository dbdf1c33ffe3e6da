/*
 * Immutable holder of one avatar Bitmap; the constructor keeps the reference it receives and
 * getImage returns that same reference.
 */
package app.lobby;

import android.graphics.Bitmap;

/**
 * One row of AvatarListAdapter: an avatar picture.
 */
public class AvatarItem {
    private final Bitmap image;

    public AvatarItem(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }
}
