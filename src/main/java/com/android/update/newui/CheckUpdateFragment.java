/*
 * Shows the update-status screen with a title, an icon, a subtitle and a list of options. The
 * subtitle holds either a loading message or the last refresh time. Its arguments decide whether a
 * local-update option is listed and whether the screen starts in the loading state. Choosing an
 * option, or a retry through onTryAgain, is passed to the host activity, which the fragment takes
 * as its ICheckUpdateListener when attached and drops when detached.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class CheckUpdateFragment extends Fragment implements IFailedListener {
    private static final String TAG = "UpdateFoundFragment";
    private static final String ARG_PARAM1 = "has_local";
    private static final String ARG_PARAM2 = "is_loading";

    ProgressBar progressBar;
    TextView txStatusTitle;
    TextView txSubtitle;
    ImageView icon;
    ListView lvItems;

    ICheckUpdateListener mListener;
    boolean hasLocalUpdate, isLoading;

    public CheckUpdateFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments go into the fragment's bundle rather than into fields, so onCreate reads them
     * back, including after the framework recreates the fragment.
     */
    public static CheckUpdateFragment newInstance(boolean hasLocal, boolean isLoading) {
        CheckUpdateFragment fragment = new CheckUpdateFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, hasLocal);
        args.putBoolean(ARG_PARAM2, isLoading);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments both flags stay false, which gives a single option and the
        // refresh-time subtitle.
        if (getArguments() != null) {
            hasLocalUpdate = getArguments().getBoolean(ARG_PARAM1);
            isLoading = getArguments().getBoolean(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_update, container, false);

        txStatusTitle = view.findViewById(R.id.status_title);
        txStatusTitle.setText(R.string.status_system_updated);

        txSubtitle = view.findViewById(R.id.subtitle);
        icon = view.findViewById(R.id.system_icon);
        icon.setImageResource(R.drawable.bitmap);
        progressBar = view.findViewById(R.id.progress);

        List<String> optionItems = new ArrayList<>();
        optionItems.add(getString(R.string.check_updates));
        // The local option is added only when a local update exists, so its position in the list
        // is not fixed.
        if (hasLocalUpdate)
            optionItems.add(getString(R.string.local_update));

        lvItems = view.findViewById(R.id.lv_options);
        OptionAdapter adapter = new OptionAdapter(getActivity(), R.layout.custom_preference_item_info, optionItems);
        lvItems.setAdapter(adapter);
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String title = ((String) adapterView.getAdapter().getItem(position));
                // Items are matched by their displayed string rather than by position, because the
                // list holds one or two entries depending on hasLocalUpdate.
                if (TextUtils.equals(title, getString(R.string.local_update))) {
                    if (mListener != null)
                        mListener.checkLocalUpdates();
                } else if (TextUtils.equals(title, getString(R.string.check_updates))) {
                    onTryAgain();
                }
            }
        });

        // This must run after progressBar and txSubtitle are looked up, since showLoadingInfo
        // writes to both.
        showLoadingInfo(isLoading);

        // Gives the option list initial focus so that key navigation starts there.
        lvItems.requestFocus();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an UpdateActivity; any other context makes this cast throw
        // ClassCastException.
        mListener = (UpdateActivity)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * When loading, it shows the spinner and the loading text. Otherwise the spinner is removed
     * from the layout and the subtitle shows the current local time in 24-hour HH:mm:ss form, for
     * example 14:05:09.
     */
    private void showLoadingInfo(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            txSubtitle.setText(R.string.loading_info);
        } else {
            progressBar.setVisibility(View.GONE);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String date = sdf.format(new Date());
            txSubtitle.setText(getString(R.string.refreshed_at, date));
        }
    }

    @Override
    public void onTryAgain() {
        // Switches to the loading view before asking for a check. Because showLoadingInfo is
        // private and is otherwise called only from onCreateView, the view stays in the loading
        // state until a new view is created.
        showLoadingInfo(true);
        if (mListener != null) {
            mListener.checkUpdates();
        }
    }
}
