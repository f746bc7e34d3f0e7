/*
 * Shows the "system update available" screen for the Rom passed in the fragment arguments, with
 * the refresh time and a list of options. The Rom travels as a Parcelable in the arguments, so it
 * returns with them when the fragment is recreated. A tapped option is matched by its text:
 * "update now" opens DialogUpdateInfoFragment with the Rom and the hosting activity as listener.
 * The host must be UpdateActivity, because onAttach casts the context to it.
 */
package com.android.update.newui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.update.R;
import com.brimevia.services.newapiretrofit.models.Rom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UpdateFoundFragment extends Fragment {

    private static final String ARG_PARAM1 = "found_rom";
    public static final String EXTRA_ROM_ITEM = "EXTRA_ROM_ITEM";
    private static final String TAG = "UpdateFoundFragment";
    TextView txStatusTitle, txSubtitle;
    ImageView icon;
    ListView lvItems;
    ProgressBar progressBar;
    ICheckUpdateListener mListener;
    private Rom rom;
    public UpdateFoundFragment(){

    }

    /**
     * The Rom is stored under ARG_PARAM1, and onCreate reads it back.
     */
    public static UpdateFoundFragment newInstance(Rom rom) {
        UpdateFoundFragment fragment = new UpdateFoundFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, rom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rom = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_update, container, false);

        txStatusTitle = view.findViewById(R.id.status_title);
        txSubtitle = view.findViewById(R.id.subtitle);
        icon = view.findViewById(R.id.system_icon);
        progressBar = view.findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        txStatusTitle.setAllCaps(false);
        txStatusTitle.setText(R.string.status_system_available);

        // Uses the default locale with a 24-hour clock, so a refresh at 2:05:09 PM reads
        // "14:05:09".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String format = sdf.format(new Date());
        txSubtitle.setText(getString(R.string.refreshed_at, format));

        icon.setImageResource(R.drawable.ic_av);

        // The list holds one option, and the click handler below compares the tapped text with
        // each option string.
        List<String> optionList = new ArrayList<>();
        optionList.add(getString(R.string.update_now));

        lvItems = view.findViewById(R.id.lv_options);
        OptionAdapter adapter = new OptionAdapter(getActivity(), R.layout.custom_preference_item_info, optionList);
        lvItems.setAdapter(adapter);

        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = (String)parent.getAdapter().getItem(position);

                if(TextUtils.equals(title, getString(R.string.update_now))){
                    DialogUpdateInfoFragment fragment = DialogUpdateInfoFragment.newInstance(rom);
                    // The dialog gets the activity listener, so confirming in it reaches
                    // UpdateActivity.onConfirmationClicked.
                    fragment.setListener(mListener);
                    fragment.show(getChildFragmentManager(), "TAG");
                }else if(TextUtils.equals(title, getString(R.string.local_update))){
                    if(mListener != null){
                        mListener.checkLocalUpdates();
                    }
                }else if(TextUtils.equals(title, getString(R.string.check_updates))){
                    // The spinner is shown before the check starts.
                    progressBar.setVisibility(View.VISIBLE);
                    if(mListener != null){
                        mListener.checkUpdates();
                    }
                }
            }
        });

        lvItems.requestFocus();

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
        // Cleared so the null checks in the click handler stop calls after detach.
        mListener = null;
    }
}
