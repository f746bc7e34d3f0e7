package com.brimevia.wbcotalibrary.aidl;

import android.os.Bundle;

interface IResponseOTAUpdateCallback {
    void onUpdateResult(in Bundle data);
    void onProgress(int progress);
    void onError(String message, int code);
}
