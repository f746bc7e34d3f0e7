/*
 * Stay details for a room. A Data block carries dates, status and stay id, plus a Guest that holds
 * a Name and Preferences. Values are kept as received: dates and the temperature set point stay
 * strings for callers to parse, and favourites stay lists. The constants supply the date pattern,
 * a preference delimiter and a status string named for an occupied stay. Nested objects and lists
 * read null when their key is absent, and none of the fields carries @Expose.
 */
package com.brimevia.services.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServicesHiltonStayInfo extends BaseResponse {
    /**
     * 24-hour time with seconds and no zone field, so turning a parsed value into an instant needs
     * a zone from elsewhere.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * A lone | is a regex metacharacter, so any regex-based split on it has to quote it first.
     */
    public static final String GUEST_PREFERENCES_DELIMITER = "|";

    /**
     * Matching stay_status against this with equals is case-sensitive, so inhouse or INHOUSE would
     * not match.
     */
    public static final String STATUS_OCCUPIED = "inHouse";

    @SerializedName("data") private Data mData;

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }

    public static class Data {
        @SerializedName("guest") private Guest mGuest;
        @SerializedName("arrival_date") private String mArrivalDate;
        /**
         * Check-in comes from key checkin_date_time, while arrival and departure come from keys
         * ending in _date.
         */
        @SerializedName("checkin_date_time") private String mCheckinDate;
        @SerializedName("departure_date") private String mDepartureDate;
        /**
         * A long so that large ids fit; reads 0 when absent.
         */
        @SerializedName("stay_id") private long mStayId;
        @SerializedName("stay_status") private String mStatus;

        public long getStayId() {
            return mStayId;
        }

        public void setStayId(long stayId) {
            mStayId = stayId;
        }

        public String getCheckinDate() {
            return mCheckinDate;
        }

        public void setCheckinDate(String checkinDate) {
            mCheckinDate = checkinDate;
        }

        public String getArrivalDate() {
            return mArrivalDate;
        }

        public void setArrivalDate(String arrivalDate) {
            mArrivalDate = arrivalDate;
        }

        public String getDepartureDate() {
            return mDepartureDate;
        }

        public void setDepartureDate(String departureDate) {
            mDepartureDate = departureDate;
        }

        public String getStatus() {
            return mStatus;
        }

        public void setStatus(String status) {
            mStatus = status;
        }

        public Guest getGuest() {
            return mGuest;
        }

        public void setGuest(Guest guest) {
            mGuest = guest;
        }
    }

    public static class Guest {
        @SerializedName("preferences") private Preferences mPreferences;
        @SerializedName("name") private Name mName;
        @SerializedName("tier") private String mTier;

        public String getTier() {
            return mTier;
        }

        public void setTier(String tier) {
            mTier = tier;
        }

        public Name getName() {
            return mName;
        }

        public void setName(Name name) {
            mName = name;
        }

        public Preferences getPreferences() {
            return mPreferences;
        }

        public void setPreferences(Preferences preferences) {
            mPreferences = preferences;
        }
    }

    public static class Name {
        @SerializedName("lastName") private String mLast;
        @SerializedName("title") private String mTitle;
        @SerializedName("firstName") private String mFirst;

        public String getFirst() {
            return mFirst;
        }

        public void setFirst(String first) {
            mFirst = first;
        }

        public String getLast() {
            return mLast;
        }

        public void setLast(String last) {
            mLast = last;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }
    }

    public static class Preferences {
        /**
         * The set point is kept as a string; callers converting it must handle null or non-numeric
         * text.
         */
        @SerializedName("roomTempSetPoint") private String mFavoriteRoomTemperature;
        /**
         * Both lists are null rather than empty when their key is absent.
         */
        @SerializedName("favoriteChannelList") private List<String> mFavoriteChannels;
        @SerializedName("favoriteAppList") private List<String> mFavoriteApps;

        public List<String> getFavoriteChannels() {
            return mFavoriteChannels;
        }

        public void setFavoriteChannels(List<String> favoriteChannels) {
            mFavoriteChannels = favoriteChannels;
        }

        public List<String> getFavoriteApps() {
            return mFavoriteApps;
        }

        public void setFavoriteApps(List<String> favoriteApps) {
            mFavoriteApps = favoriteApps;
        }

        public String getFavoriteRoomTemperature() {
            return mFavoriteRoomTemperature;
        }

        public void setFavoriteRoomTemperature(String favoriteRoomTemperature) {
            mFavoriteRoomTemperature = favoriteRoomTemperature;
        }
    }

}
