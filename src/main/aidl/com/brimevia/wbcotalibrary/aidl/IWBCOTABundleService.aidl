package com.brimevia.wbcotalibrary.aidl;

import com.brimevia.wbcotalibrary.aidl.IResponseConfigsCallback;

interface IWBCOTABundleService {
    void getConfigurations(IResponseConfigsCallback callback);
    void checkReboot();
}
