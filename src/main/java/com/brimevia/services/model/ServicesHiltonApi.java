/*
 * Deprecated Gson model for a hotel configuration document: hotel details, room details, lists of
 * module and application names, and an array of slideshow cards, each read from the JSON key named
 * in its SerializedName. The class also gathers string keys for device properties and integer
 * codes for the property type, which callers compare against HotelInfo.getType. Only the nested
 * Slideshows type is Parcelable, and it writes and reads its four strings in one fixed order.
 */
package com.brimevia.services.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Api Model For JSON
 */
@Deprecated
public class ServicesHiltonApi {

    // System property keys
    public static final String PROP_NAME = "rw.hilton.name";
    /**
     * Every public key here except PROP_LAST_CLEAR_CREDENTIAL_DATE begins with the same prefix
     * text that PROP_VOLATILE holds.
     */
    public static final String PROP_PROPCODE = "rw.hilton.propCode";
    public static final String PROP_ROOM_NUMBER = "rw.hilton.roomNumber";
    public static final String PROP_FLOOR = "rw.hilton.floor";
    public static final String PROP_PROPERTY_TYPE = "rw.hilton.propertyType";
    /**
     * -1 is also the initial value of HotelInfo.type, so a hotel whose JSON omits type reads back
     * as this unknown code.
     */
    public static final int PROPERTY_TYPE_UNKNOWN = -1;
    /**
     * The known codes run from 0 to 13 with no gaps, one per named property type; any other value
     * except -1 matches none of them.
     */
    public static final int PROPERTY_TYPE_HILTON = 0;
    public static final int PROPERTY_TYPE_WALDORF_ASTORIA = 1;
    public static final int PROPERTY_TYPE_CONRAD = 2;
    public static final int PROPERTY_TYPE_CANOPY = 3;
    public static final int PROPERTY_TYPE_CURIO = 4;
    public static final int PROPERTY_TYPE_DOUBLETREE = 5;
    public static final int PROPERTY_TYPE_TAPESTRY_COLLECTION = 6;
    public static final int PROPERTY_TYPE_EMBASSY_SUITES = 7;
    public static final int PROPERTY_TYPE_GARDEN_INN = 8;
    public static final int PROPERTY_TYPE_HAMPTON = 9;
    public static final int PROPERTY_TYPE_TRU = 10;
    public static final int PROPERTY_TYPE_HOMEWOOD_SUITES = 11;
    public static final int PROPERTY_TYPE_HOME2_SUITES = 12;
    public static final int PROPERTY_TYPE_HILTON_GRAND_VACATIONS = 13;
    /**
     * Weather keys hold a city, a condition code and a temperature; the format of each value is
     * set by whatever code writes it.
     */
    public static final String PROP_WEATHER_CITY = "rw.hilton.weatherCity";
    public static final String PROP_WEATHER_CODE = "rw.hilton.weatherCode";
    public static final String PROP_WEATHER_TEMPERATURE = "rw.hilton.weatherTemperature";
    // private prefixes
    private static final String PROP_PERSISTED = "persist.hilton.";
    /**
     * The public keys above spell this prefix out as literals, so editing it here does not rename
     * them.
     */
    private static final String PROP_VOLATILE = "rw.hilton.";
    // Time of last clear credential operation
    public static final String PROP_LAST_CLEAR_CREDENTIAL_DATE = PROP_PERSISTED + "lastCCDate";


    /**
     * A #RRGGBB color string, used as the initial value of HotelInfo.color_accent.
     */
    public static final String DEFAULT_COLOR_ACCENT = "#013252";
    public static final String PROP_COLOR_ACCENT = "rw.hilton.colorAccent";
    /**
     * The latitude and longitude keys pair with the float coordinates in HotelInfo.
     */
    public static final String PROP_LATITUDE = "rw.hilton.latitude";
    public static final String PROP_LONGITUDE = "rw.hilton.longitude";
    /**
     * The overlay keys mirror the has_apps_overlay and has_iot_overlay booleans of HotelInfo.
     */
    public static final String PROP_HAS_APPS_OVERLAY = "rw.hilton.hasAppsOverlay";
    public static final String PROP_HAS_IOT_OVERLAY = "rw.hilton.hasIotOverlay";
    public static final String PROP_LOGO_URL = "rw.hilton.logoUrl";
    public static final String PROP_SCREENSAVER_URL = "rw.hilton.screensaverUrl";
    public static final String PROP_HONORS_ACCOUNT = "rw.hilton.honorsAccount";
    public static final String PROP_HONORS_POINTS = "rw.hilton.honorsPoints";
    public static final String PROP_GUEST_NAME = "rw.hilton.guestName";
    public static final String PROP_DOORLOCK_ID = "rw.hilton.doorlockId";
    public static final String PROP_YAHOO_WOEID = "rw.hilton.yahooWoeid";

    /**
     * Nested objects and lists stay null when their key is missing from the JSON, so callers must
     * check before dereferencing them.
     */
    @Expose
    @SerializedName("hotel_info")
    private HotelInfo hotel_info;
    @Expose
    @SerializedName("room_info")
    private RoomInfo room_info;
    /**
     * Module and application entries are plain strings; their meaning is decided by the code that
     * reads the lists.
     */
    @Expose
    @SerializedName("modules")
    private List<String> modules;
    @Expose
    @SerializedName("applications")
    private List<String> apps;
    @Expose
    @SerializedName("slideshows")
    private Slideshows[] slideshows;

    public HotelInfo getHotel_info() {
        return hotel_info;
    }

    public void setHotel_info(HotelInfo hotel_info) {
        this.hotel_info = hotel_info;
    }

    public RoomInfo getRoom_info() {
        return room_info;
    }

    public void setRoom_info(RoomInfo room_info) {
        this.room_info = room_info;
    }

    public List<String> getModules() {
        return modules;
    }

    public void setModules(List<String> modules) {
        this.modules = modules;
    }

    public List<String> getApps() {
        return apps;
    }

    public void setApps(List<String> apps) {
        this.apps = apps;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements show up in this
     * model.
     */
    public Slideshows[] getSlideshows() {
        return slideshows;
    }

    public void setSlideshows(Slideshows[] slideshows) {
        this.slideshows = slideshows;
    }

    /**
     * Holds hotel-level settings. Field initializers run when Gson creates the object through its
     * no-argument constructor, so keys absent from the JSON keep those initial values rather than
     * zero or null.
     */
    public static class HotelInfo {

        @Expose
        @SerializedName("address")
        private String address;
        @Expose
        @SerializedName("city")
        private String city;
        /**
         * Coordinates are floats; near 40 degrees, adjacent float values are about 0.000004 apart,
         * so roughly the fifth decimal place is the finest step they hold.
         */
        @Expose
        @SerializedName("latitude")
        private float latitude;
        @Expose
        @SerializedName("longitude")
        private float longitude;
        @Expose
        @SerializedName("incode")
        private String incode;
        @Expose
        @SerializedName("name")
        private String name;
        /**
         * Starts at -1, PROPERTY_TYPE_UNKNOWN, and is replaced only when the JSON carries type.
         */
        @Expose
        @SerializedName("type")
        private int type = -1;
        @Expose
        @SerializedName("yahoo_woeid")
        private String yahoo_woeid;
        /**
         * The JSON key is background while the field is default_background; Slideshows uses the
         * same key for its own per-card background.
         */
        @Expose
        @SerializedName("background")
        private String default_background;
        /**
         * Keeps DEFAULT_COLOR_ACCENT unless the JSON supplies color_accent.
         */
        @Expose
        @SerializedName("color_accent")
        private String color_accent = DEFAULT_COLOR_ACCENT;
        @Expose
        @SerializedName("logo")
        private String logo_url;
        @Expose
        @SerializedName("screensaver_video")
        private String screensaver_video;
        /**
         * Absent overlay flags read as false.
         */
        @Expose
        @SerializedName("has_apps_overlay")
        private boolean has_apps_overlay;
        @Expose
        @SerializedName("has_iot_overlay")
        private boolean has_iot_overlay;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public float getLatitude() {
            return latitude;
        }

        public void setLatitude(float latitude) {
            this.latitude = latitude;
        }

        public float getLongitude() {
            return longitude;
        }

        public void setLongitude(float longitude) {
            this.longitude = longitude;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIncode() {
            return incode;
        }

        public void setIncode(String incode) {
            this.incode = incode;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getYahoo_woeid() {
            return yahoo_woeid;
        }

        public void setYahoo_woeid(String yahoo_woeid) {
            this.yahoo_woeid = yahoo_woeid;
        }

        public String getDefault_background() {
            return default_background;
        }

        public void setDefault_background(String default_background) {
            this.default_background = default_background;
        }

        public String getColor_accent() {
            return color_accent;
        }

        public void setColor_accent(String color_accent) {
            this.color_accent = color_accent;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }

        public String getScreensaver_video() {
            return screensaver_video;
        }

        public void setScreensaver_video(String screensaver_video) {
            this.screensaver_video = screensaver_video;
        }

        public boolean has_apps_overlay() {
            return has_apps_overlay;
        }

        public void setHas_apps_overlay(boolean has_apps_overlay) {
            this.has_apps_overlay = has_apps_overlay;
        }

        public boolean has_iot_overlay() {
            return has_iot_overlay;
        }

        public void setHas_iot_overlay(boolean has_iot_overlay) {
            this.has_iot_overlay = has_iot_overlay;
        }
    }

    /**
     * Holds room-level settings. floor is an int, so a missing floor key reads as 0, the same
     * value as a real floor 0.
     */
    public static class RoomInfo {
        @Expose
        @SerializedName("floor")
        private int floor;
        @Expose
        @SerializedName("room_number")
        private String room_number;
        @Expose
        @SerializedName("doorlock_id")
        private String doorlock_id;

        public int getFloor() {
            return floor;
        }

        public void setFloor(int floor) {
            this.floor = floor;
        }

        public String getRoom_number() {
            return room_number;
        }

        public void setRoom_number(String room_number) {
            this.room_number = room_number;
        }

        public String getDoorlock_id() {
            return doorlock_id;
        }

        public void setDoorlock_id(String doorlock_id) {
            this.doorlock_id = doorlock_id;
        }
    }

    /**
     * One slideshow card of four strings. Besides being read from JSON, it can be passed between
     * components as a Parcelable.
     */
    public static class Slideshows implements Parcelable {

        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("hours")
        private String hours;
        @Expose
        @SerializedName("text")
        private String text;
        @Expose
        @SerializedName("background")
        private String background;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHours() {
            return hours;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here is title, hours, text, background, and the Parcel constructor must
            // read in exactly this order because Parcel values carry no names.
            dest.writeString(this.title);
            dest.writeString(this.hours);
            dest.writeString(this.text);
            dest.writeString(this.background);
        }

        protected Slideshows(Parcel in) {
            this.title = in.readString();
            this.hours = in.readString();
            this.text = in.readString();
            this.background = in.readString();
        }

        /**
         * Android looks up this static CREATOR field to rebuild cards from a Parcel, including
         * arrays through newArray.
         */
        public static final Parcelable.Creator<Slideshows> CREATOR = new Parcelable.Creator<Slideshows>() {
            @Override
            public Slideshows createFromParcel(Parcel source) {
                return new Slideshows(source);
            }

            @Override
            public Slideshows[] newArray(int size) {
                return new Slideshows[size];
            }
        };
    }
}
