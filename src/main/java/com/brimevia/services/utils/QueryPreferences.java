package com.brimevia.services.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * When analytics were last logged, in milliseconds since the epoch; 0 until the first success.
 */
public class QueryPreferences {
    private static final String PREF_LAST_LOG_DATE = "last_log_date";

    public static long getLastLogDate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_LAST_LOG_DATE, 0);
    }

    public static void setLastLogDate(Context context, long date) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_LAST_LOG_DATE, date).apply();
    }
}
