/*
 * Requests the permissions held by the given PermissionRationaleRunnable, with its request code,
 * when the rationale dialog's button is pressed; the result then reaches the activity's callback.
 */
package app.miberio;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class PermissionRationaleOkListener implements android.content.DialogInterface.OnClickListener {
    final PermissionRationaleRunnable r;

    PermissionRationaleOkListener(final PermissionRationaleRunnable r) {
        this.r = r;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ActivityCompat.requestPermissions(r.activity, r.permissions, r.requestCode);
    }
}
