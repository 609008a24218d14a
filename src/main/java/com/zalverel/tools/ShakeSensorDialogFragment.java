/*
 * Builds an AlertDialog whose whole view is one EditText; only the positive button acts, and
 * cancel just closes the dialog.
 */
package com.zalverel.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.ml.goodquotes.R;

/**
 * Demo mode's dialog: shows the "address" argument, or the current root address, for editing. OK
 * with an address saves it as the root address and cleans the caches and restarts the app.
 */
public class ShakeSensorDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments must have been set by whoever shows the dialog; a missing address key gives
        // null, so the field falls back to the stored root address.
        String address = getArguments().getString("address");
        // final because the click listener below reads it.
        final EditText addressField = new EditText(getActivity());
        addressField.setText(address != null ? address : SettingsUtils.getRootUrl());
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.site_address)
                .setView(addressField)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed so that an entry of only spaces becomes empty and is ignored;
                        // the tests check that " " leaves the root address unchanged and starts no
                        // restart.
                        String newAddress = addressField.getText().toString().trim();
                        if (newAddress.length() > 0) {
                            // Saved before the restart so that the restarted app loads the new
                            // address.
                            SettingsUtils.setRootUrl(newAddress);
                            // getActivity is read at click time; the tests expect the caches
                            // emptied, a restart alarm set for MainActivity and this activity
                            // finishing.
                            Utils.cleanCacheAndRestartApp(getActivity());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
