/*
 * Immutable Gson record of one channel event: device MAC and serial, channel and event names, and
 * start and stop times as longs. The constructor is private, so instances come only from the
 * nested Builder, which collects values through chained setters and passes them all to the
 * constructor in build.
 */
package com.brimevia.services.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServicesChannelStats {
    @Expose
    @SerializedName("mac_address")
    private final String mac_address;
    @Expose
    @SerializedName("serial_number")
    private final String serial_number;
    @Expose
    @SerializedName("channel_name")
    private final String channel_name;
    @Expose
    @SerializedName("event_name")
    private final String event_name;
    /**
     * The time unit is whatever the caller passed to the Builder; nothing here converts the values
     * or checks that stop comes after start.
     */
    @Expose
    @SerializedName("start_time")
    private final long start_time;
    @Expose
    @SerializedName("stop_time")
    private final long stop_time;

    private ServicesChannelStats(String mac_address, String serial_number, String channel_name, String event_name, long start_time, long stop_time) {
        this.mac_address = mac_address;
        this.serial_number = serial_number;
        this.channel_name = channel_name;
        this.event_name = event_name;
        this.start_time = start_time;
        this.stop_time = stop_time;
    }

    public String getMac_address() {
        return mac_address;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getEvent_name() {
        return event_name;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getStop_time() {
        return stop_time;
    }

    /**
     * Unset builder fields stay at their defaults, null for strings and 0 for times, and build
     * passes them through unchecked. The builder keeps its values after build, so calling build
     * again yields a new record with the same contents.
     */
    public static class Builder {

        private String mMacAddress;
        private String mSerialNumber;
        private String mChannel;
        private String mEvent;
        private long mStartTime;
        private long mStopTime;

        public Builder() {
        }

        public Builder macAddress(String macAddress) {
            mMacAddress = macAddress;
            return this;
        }

        public Builder serialNumber(String serialNumber) {
            mSerialNumber = serialNumber;
            return this;
        }

        public Builder channel(String channel) {
            mChannel = channel;
            return this;
        }

        public Builder event(String event) {
            mEvent = event;
            return this;
        }

        public Builder start(long startTime) {
            mStartTime = startTime;
            return this;
        }

        public Builder stop(long stopTime) {
            mStopTime = stopTime;
            return this;
        }

        public ServicesChannelStats build(){
            // Argument order must follow the constructor signature; all four strings share one
            // type, so a swap would still compile.
            return new ServicesChannelStats(mMacAddress, mSerialNumber, mChannel, mEvent, mStartTime, mStopTime);
        }
    }
}
