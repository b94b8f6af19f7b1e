/*
 * Builds one AlertDialog in the constructor and reuses it on every show. Its three buttons forward
 * to the ExitDialogListener set most recently. The listener is read when a button is clicked, not
 * when the dialog is built, so setListener may come after the constructor but must come before the
 * first click, since the buttons call it unchecked.
 */
package com.solvalin.scrollicon.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solvalin.scrollicon.R;

/** Asked on back from the main screen: exit, open the app's store page, or stay. */
public class ExitDialog {

    private final AlertDialog dialog;
    /**
     * The listener is not final, so setListener can swap it later.
     */
    private ExitDialogListener listener;

    public ExitDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.exit_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onExit();
                    }
                })
                .setNeutralButton(R.string.exit_app_page, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOpenAppPage();
                    }
                })
                .setNegativeButton(R.string.exit_stay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onShowNext();
                    }
                })
                .create();
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
