/*
 * Shows the result of a local update search in a dialog. The path given to newInstance is either
 * the no_local_update string, which turns the dialog into a retry prompt, or a file location,
 * which is shown and offered for install. The confirm button's text then decides whether
 * confirming searches again or starts the local install through the listener.
 */
package com.android.update.newui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.update.R;

public class DialogLocalUpdateFragment extends DialogFragment {
    private static String EXTRA_ITEM = "extra_item";

    private ICheckUpdateListener listener;

    private String path;

    public void setListener(ICheckUpdateListener l) {
        this.listener = l;
    }

    public static DialogLocalUpdateFragment newInstance(String path) {
        DialogLocalUpdateFragment frg = new DialogLocalUpdateFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_ITEM, path);
        frg.setArguments(args);

        return frg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View viewDialog = LayoutInflater.from(getActivity().getApplicationContext())
                .inflate(R.layout.dialog_update_info,null);

        TextView title = viewDialog.findViewById(R.id.title);
        title.setText(R.string.title_local_update);

        TextView subTitle = viewDialog.findViewById(R.id.subTitle1);

        TextView labelInfo = viewDialog.findViewById(R.id.label_info);
        // Changing params.height edits the label's own layout params object in place, so the label
        // wraps its text. The same object is then also set on the label's parent.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) labelInfo.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        ((LinearLayout)labelInfo.getParent()).setLayoutParams(params);

        final Button bTryAgain = viewDialog.findViewById(R.id.btConfirm);

        path = getArguments().getString(EXTRA_ITEM);
        Log.i("TestT", "path = " + path);
        // The no_local_update text acts as a marker value: when it matches, the dialog becomes a
        // retry prompt with the label hidden and the button relabelled.
        if (path.equals(getString(R.string.no_local_update))) {
            subTitle.setText(path);
            labelInfo.setVisibility(View.GONE);
            bTryAgain.setText(R.string.try_again_label);
        } else {
            // Otherwise the path fills the info label and the button keeps the text from its
            // layout.
            subTitle.setText(R.string.subtitle_local_info);
            labelInfo.setText(path);
        }

        final AlertDialog dialog =
                new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert)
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

        bTryAgain.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses first, unlike the failure dialog, so the listener runs after
                        // this dialog has closed.
                        dialog.dismiss();

                        if (listener != null) {
                            // The action is chosen from the button label set above.
                            // try_again_label searches again, and any other label confirms the
                            // local install with isForLocal set to true.
                            if (bTryAgain.getText().equals(getString(R.string.try_again_label)))
                                listener.checkLocalUpdates();
                            else
                                listener.onConfirmationClicked(true);
                        }
                    }
                }
        );

        bTryAgain.requestFocus();
        return dialog;
    }
}
