package com.brimevia.services.model;

import java.util.Map;

/**
 * Counters of one network interface, keyed "bytes" and "errs", values as the kernel prints them.
 */
public class NetworkStats {

    private final Map<String, String> rxInfo;
    private final Map<String, String> txInfo;

    public NetworkStats(Map<String, String> rxInfo, Map<String, String> txInfo) {
        this.rxInfo = rxInfo;
        this.txInfo = txInfo;
    }

    public Map<String, String> getRxInfo() {
        return rxInfo;
    }

    public Map<String, String> getTxInfo() {
        return txInfo;
    }
}
