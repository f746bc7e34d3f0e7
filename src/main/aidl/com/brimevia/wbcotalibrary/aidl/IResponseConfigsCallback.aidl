package com.brimevia.wbcotalibrary.aidl;

interface IResponseConfigsCallback {
    void onConfigsResultSchedule(boolean isVerificationEnabled, int interval, boolean simpleInterval, boolean allowLocal);
    void onConfigsResult(boolean isVerificationEnabled, int interval, boolean allowLocal);
}
