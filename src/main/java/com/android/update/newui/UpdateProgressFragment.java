/*
 * Shows download progress while the activity pushes percentages through IProgressListener.
 * UpdateActivity creates it with the no-argument newInstance, keeps it as its listener and calls
 * onProgressUpdate for each progress event. The views are found in onCreateView, and
 * onProgressUpdate writes to them. onAttach casts the host to UpdateActivity.
 */
package com.android.update.newui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.update.R;
import com.brimevia.services.newapiretrofit.models.Rom;

public class UpdateProgressFragment extends Fragment implements IProgressListener{

    private static final String ARG_PARAM1 = "found_rom";
    public static final String EXTRA_ROM_ITEM = "EXTRA_ROM_ITEM";
    private static final String TAG = "UpdateFoundFragment";
    TextView txStatusTitle, txSubtitle, txPerc;
    ProgressBar progressBar;
    ICheckUpdateListener mListener;
    private Rom rom;

    public UpdateProgressFragment(){

    }

    public static UpdateProgressFragment newInstance() {
        return new UpdateProgressFragment();
    }

    /**
     * Puts the Rom in the arguments under ARG_PARAM1, the same key UpdateFoundFragment uses.
     */
    public static UpdateProgressFragment newInstance(Rom rom) {
        UpdateProgressFragment fragment = new UpdateProgressFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, rom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_progress_update, container, false);

        txStatusTitle = view.findViewById(R.id.status_title);
        txSubtitle = view.findViewById(R.id.subtitle);
        txPerc = view.findViewById(R.id.tx_perc);
        // onProgressUpdate writes to the views looked up here.
        progressBar = view.findViewById(R.id.progress_bar);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is UpdateActivity.
        mListener = (UpdateActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onProgressUpdate(int progress) {
        progressBar.setProgress(progress);
        txPerc.setText(progress + "%");
    }
}
