package com.android.update.newui;

public interface IFailedListener {
    /**
     * Called when the user asks to check again after a failure.
     */
    void onTryAgain();
}
