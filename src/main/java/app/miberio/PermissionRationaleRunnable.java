/*
 * Shows the permission rationale as a non-cancellable HTML dialog on the activity; its single
 * button requests the permissions through PermissionRationaleOkListener.
 */
package app.miberio;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

class PermissionRationaleRunnable implements Runnable {
    final BluetoothGameActivity activity;
    final String message;
    final String[] permissions;
    final int requestCode;

    PermissionRationaleRunnable(final BluetoothGameActivity activity, final String message, final String[] permissions, final int requestCode) {
        this.activity = activity;
        this.message = message;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Permissions Information").setCancelable(false).setMessage(Html.fromHtml(message)).setNeutralButton("Okay", new PermissionRationaleOkListener(this));
            AlertDialog dlg = builder.show();
            if (dlg != null) {
                try {
                    TextView alertTextView = (TextView) dlg.findViewById(android.R.id.message);
                    if (alertTextView != null) {
                        // Makes the links in the HTML message clickable; a failure here only loses
                        // that and is logged.
                        alertTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } catch (Throwable ignore) {
                    Log.e("PermissionInfoDialog", "error setting link inside dialog");
                }
            }
        } catch (Exception e1) {
            Log.e("PermissionInfoDialog", "error creating/showing permission information dialog");
            // If the dialog cannot be created or shown, the permissions are requested directly so
            // that setup can still go on.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
