/*
 * Builds an error dialog that offers to try again or to cancel. The status given to newInstance is
 * stored in the arguments and read when the dialog is created, and on retry it picks which
 * listener callback runs. The listener must be supplied through setListener before retry is
 * pressed, because it is not kept in the arguments.
 */
package com.android.update.newui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.update.R;

public class DialogFailureFragment extends DialogFragment {
    private static String EXTRA_ITEM = "extra_item";

    private ICheckUpdateListener listener;
    /**
     * Stays INITIAL_UI when no arguments are set, so retry then calls onFailed.
     */
    private int currentStatus = UpdateActivity.INITIAL_UI;

    /**
     * This is a plain field assignment, so the listener is not restored if the framework recreates
     * the dialog.
     */
    public void setListener(ICheckUpdateListener l) {
        this.listener = l;
    }

    public static DialogFailureFragment newInstance(int status) {
        DialogFailureFragment frg = new DialogFailureFragment();

        Bundle args = new Bundle();
        args.putInt(EXTRA_ITEM, status);
        frg.setArguments(args);

        return frg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Replaces the INITIAL_UI default with the status given to newInstance.
        if (getArguments() != null) {
            currentStatus = getArguments().getInt(EXTRA_ITEM);
        }

        View viewDialog = LayoutInflater.from(getActivity().getApplicationContext())
                .inflate(R.layout.dialog_update_info,null);

        TextView title = viewDialog.findViewById(R.id.title);
        title.setText(R.string.title_wrong);

        TextView subTitle = viewDialog.findViewById(R.id.subTitle1);
        subTitle.setText(R.string.subtitle_wrong);

        TextView labelInfo = viewDialog.findViewById(R.id.label_info);
        // The shared dialog layout's info label has no use for a failure, so it is hidden.
        labelInfo.setVisibility(View.GONE);

        final Button bTryAgain = viewDialog.findViewById(R.id.btConfirm);
        bTryAgain.setText(R.string.try_again_label);

        // No built-in dialog buttons are added, so the two buttons wired below are the only
        // actions.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert).setView(viewDialog).create();

        bTryAgain.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.i("TestW", "currentStatus: " + currentStatus);
                        // Status PROGRESS retries the install, anything else retries the check
                        if (currentStatus == UpdateActivity.PROGRESS)
                            listener.onConfirmationClicked(false);
                        else
                            listener.onFailed();
                        // Dismissal comes after the callback, so the listener runs while the
                        // dialog is still shown.
                        dialog.dismiss();
                    }
                }
        );

        viewDialog.findViewById(R.id.btCancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );

        // Puts initial focus on the retry button rather than on cancel.
        bTryAgain.requestFocus();
        return dialog;
    }
}
