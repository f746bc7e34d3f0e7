/*
 * Callback that receives an update's progress as an integer percentage.
 */
package com.android.update.newui;

public interface IProgressListener {
    void onProgressUpdate(int percent);
}
