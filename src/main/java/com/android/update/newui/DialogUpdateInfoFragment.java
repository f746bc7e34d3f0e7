/*
 * Shows an available update's release notes in a dialog and lets the user confirm or cancel it.
 * The Rom is passed as a Parcelable argument and read back when the dialog is built. Confirming
 * reports a non-local install to the listener set through setListener, and cancelling only closes
 * the dialog.
 */
package com.android.update.newui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.update.R;
import com.brimevia.services.newapiretrofit.models.Rom;

public class DialogUpdateInfoFragment extends DialogFragment {
    private static String EXTRA_ITEM = "extra_item";

    private ICheckUpdateListener listener;

    private Rom rom;

    public void setListener(ICheckUpdateListener l) {
        this.listener = l;
    }

    public static DialogUpdateInfoFragment newInstance(Rom rom) {
        DialogUpdateInfoFragment frg = new DialogUpdateInfoFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ITEM, rom);
        frg.setArguments(args);

        return frg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View viewDialog = LayoutInflater.from(getActivity().getApplicationContext())
                .inflate(R.layout.dialog_update_info,null);

        TextView labelInfo = viewDialog.findViewById(R.id.label_info);
        // Lets release notes that are longer than the label's bounds scroll within it.
        labelInfo.setMovementMethod(new ScrollingMovementMethod());

        // The fragment must have been made through newInstance, so that the arguments hold a Rom.
        rom = (Rom) getArguments().get(EXTRA_ITEM);
        // Null and empty notes both fall back to the no_release_notes text, because
        // TextUtils.isEmpty treats them the same.
        if (TextUtils.isEmpty(rom.getReleaseNotes()))
            labelInfo.setText(R.string.no_release_notes);
        else
            labelInfo.setText(rom.getReleaseNotes());

        final AlertDialog dialog =
                new AlertDialog.Builder(getActivity(),R.style.Theme_AppCompat_Dialog_Alert)
                        .setView(viewDialog)
                        .create();

        viewDialog.findViewById(R.id.btCancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );

        viewDialog.findViewById(R.id.btConfirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // isForLocal set to false marks the confirmed install as the Rom update
                        // rather than a local file.
                        if (listener != null)
                            listener.onConfirmationClicked(false);
                    }
                }
        );

        // Gives the confirm button initial focus.
        viewDialog.findViewById(R.id.btConfirm).requestFocus();
        return dialog;
    }
}
