package com.android.update.newui;

import android.content.Context;

import androidx.annotation.NonNull;

import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the option labels of an update screen, one row of the given TextView layout each.
 */
public class OptionAdapter extends ArrayAdapter<String> {

    public OptionAdapter(@NonNull Context context, int resource, @NonNull List<String> options) {
        super(context, resource, options);
    }
}
