package com.brimevia.wbcotalibrary.aidl;

import com.brimevia.wbcotalibrary.aidl.IResponseOTAUpdateCallback;

interface IWBCOTAService {
    void checkOTAUpdate(IResponseOTAUpdateCallback callback);
    void startDownload(String path, boolean wipeData, IResponseOTAUpdateCallback callback);
    void startlocalUpdate(String path, boolean wipeData, IResponseOTAUpdateCallback callback);
    void cancelDownload(IResponseOTAUpdateCallback callback);
}
