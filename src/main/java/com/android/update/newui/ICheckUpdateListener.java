/*
 * Callbacks the update screens use to request checks, installs and retries.
 */
package com.android.update.newui;

public interface ICheckUpdateListener {
    void checkUpdates();

    void checkLocalUpdates();

    void onConfirmationClicked(boolean isForLocal);

    void onFailed();
}
