/*
 * Model classes for the hotel, room and device configuration returned by a services call, mapped
 * from JSON by Gson. The outer object holds a HotelInfo, a RoomInfo, a list of module strings and
 * an array of Slideshows, and RoomInfo in turn holds a Device. HotelInfo, RoomInfo and Device get
 * Gson's no-argument construction, so their field initializers stay in effect whenever a key is
 * missing from the JSON. The class also defines status codes, property-type codes, timing and
 * colour defaults, and string keys for device properties. Several of those defaults seed
 * HotelInfo's field initializers.
 */
package com.brimevia.services.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/**
 * Top-level response model. Its getters return members exactly as stored, except getSlideshows,
 * which replaces a null or empty array.
 */
public class ServicesHiltonHotelInfo extends BaseResponse {

    /**
     * Distinct negative codes. -1 is also the value of PROPERTY_TYPE_UNKNOWN and of the
     * HotelInfo.type and Device.location defaults, so a bare -1 does not say which of these it
     * came from.
     */
    public static final int DEVICE_BANNED = -2;
    public static final int DEVICE_NOT_REGISTERED = -1;

    /**
     * Pattern of a two-digit 24-hour hour, a colon and two-digit minutes, the form the check-in
     * and check-out defaults below follow; for example, 15:00 is mid-afternoon and 13:00 is just
     * after noon.
     */
    public static final String CHECK_IN_CHECK_OUT_FORMAT = "HH:mm";

    /**
     * Default for HotelInfo.timezone. A region-based zone ID follows that region's rules,
     * including any daylight-saving shifts, unlike a fixed offset.
     */
    public static final String DEFAULT_TIMEZONE = "America/Chicago";
    /**
     * Defaults for HotelInfo.check_in_time and check_out_time, written in
     * CHECK_IN_CHECK_OUT_FORMAT. Server values that replace them are not checked against that
     * pattern here.
     */
    public static final String DEFAULT_CHECK_IN_TIME = "15:00";
    public static final String DEFAULT_CHECK_OUT_TIME = "13:00";

    /**
     * Equals HotelInfo.type's initial value, so a response without a type key reads as this code.
     */
    public static final int PROPERTY_TYPE_UNKNOWN = -1;

    /**
     * The known codes run contiguously from 0 to 13 with no gaps. A value v is one of them exactly
     * when 0 <= v <= 13, so -1 or 14 falls outside.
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
     * Default delays for the two power-state transitions; the on-to-off one is three times the
     * off-to-on one.
     */
    public static final int DEFAULT_POWER_ON_TO_OFF_DELAY = 15000;
    public static final int DEFAULT_POWER_OFF_TO_ON_DELAY = 5000;

    /**
     * Seeds HotelInfo.black_screen_on_zap, so a response that omits that key yields 1000.
     */
    public static final int DEFAULT_BLACK_SCREEN_ON_ZAP = 1000;

    /**
     * Accent colour as a #RRGGBB hex string. It is HotelInfo.color_accent's initial value.
     */
    public static final String DEFAULT_COLOR_ACCENT = "#013252";

    /**
     * Each PROP_ key below is one of these four prefixes followed by a name. Android treats system
     * property names that start with persist. as stored across reboots, and other names as lasting
     * only until restart. That matches the volatile and persisted naming if these keys are used as
     * system properties.
     */
    private static final String PROP_VOLATILE = "rw.hilton.";
    private static final String PROP_SYSTEM_VOLATILE = "rw.system.";
    private static final String PROP_PERSISTED = "persist.hilton.";
    private static final String PROP_SYSTEM_PERSISTED = "persist.sys.";

    /**
     * Joining two compile-time constants makes each key a constant expression too. It is inlined
     * into any class that references it, so changing a prefix or name takes effect there only
     * after that class is recompiled.
     */
    public static final String PROP_YAHOO_WOEID = PROP_VOLATILE + "yahooWoeid";
    public static final String PROP_ROOM_NUMBER = PROP_VOLATILE + "roomNumber";
    public static final String PROP_FLOOR = PROP_VOLATILE + "floor";
    public static final String PROP_PROPCODE = PROP_VOLATILE + "propCode";
    public static final String PROP_NAME = PROP_VOLATILE + "name";
    public static final String PROP_LOGO_URL = PROP_VOLATILE + "logoUrl";
    public static final String PROP_SCREENSAVER_URL = PROP_VOLATILE + "screensaverUrl";
    public static final String PROP_WEATHER_TEMPERATURE = PROP_VOLATILE + "weatherTemperature";
    public static final String PROP_WEATHER_CODE = PROP_VOLATILE + "weatherCode";
    public static final String PROP_WEATHER_CITY = PROP_VOLATILE + "weatherCity";
    public static final String PROP_COLOR_ACCENT = PROP_VOLATILE + "colorAccent";
    public static final String PROP_LATITUDE = PROP_VOLATILE + "latitude";
    public static final String PROP_LONGITUDE = PROP_VOLATILE + "longitude";
    public static final String PROP_PROPERTY_TYPE = PROP_VOLATILE + "propertyType";
    public static final String PROP_GUEST_NAME = PROP_VOLATILE + "guestName";
    public static final String PROP_HONORS_ACCOUNT = PROP_VOLATILE + "honorsAccount";
    public static final String PROP_HONORS_POINTS = PROP_VOLATILE + "honorsPoints";
    public static final String PROP_CHANNEL_DB_TIMESTAMP = PROP_VOLATILE + "channelDbTimestamp";
    public static final String PROP_LAST_CHANNEL_ID = PROP_VOLATILE + "lastChannelId";
    public static final String PROP_DOORLOCK_ID = PROP_VOLATILE + "doorlockId";

    public static final String PROP_DEVICE_LOCATION = PROP_VOLATILE + "deviceLocation";

    /**
     * From here the keys mix prefixes. The HDMI, power, feature and zap keys use
     * PROP_SYSTEM_PERSISTED, and the overlay and location keys use PROP_VOLATILE.
     */
    public static final String PROP_HDMI_FORCE_RGB_COLORSPACE = PROP_SYSTEM_PERSISTED + "forceRgbColorspace";

    public static final String PROP_TV_POWER_STATUS = PROP_SYSTEM_PERSISTED + "tvPowerStatus";

    public static final String PROP_KEEP_HDMI_ON = PROP_SYSTEM_PERSISTED + "keepHdmiOn";
    public static final String PROP_RESTORE_LAST_POWER_STATUS = PROP_SYSTEM_PERSISTED + "restorePowerStatus";

    public static final String PROP_HAS_APPS_OVERLAY = PROP_VOLATILE + "hasAppsOverlay";
    public static final String PROP_HAS_IOT_OVERLAY = PROP_VOLATILE + "hasIotOverlay";

    public static final String PROP_HAS_NEW_RELIC = PROP_SYSTEM_PERSISTED + "hasNewRelic";
    public static final String PROP_HAS_HDMI_CEC = PROP_SYSTEM_PERSISTED + "hasHdmiCec";
    public static final String PROP_HAS_MPI = PROP_SYSTEM_PERSISTED + "hasMpi";
    public static final String PROP_MPI_VENDOR = PROP_SYSTEM_PERSISTED + "mpiVendor";
    public static final String PROP_HAS_GATT_SERVER = PROP_SYSTEM_PERSISTED + "hasGattServer";

    public static final String PROP_BLACK_SCREEN_ON_ZAP = PROP_SYSTEM_PERSISTED + "blackScreenOnZap";

    public static final String PROP_EDGE_CONTROLLER_POWER_STATUS = PROP_SYSTEM_PERSISTED + "stbPowerStatus";

    /**
     * The only key built on PROP_PERSISTED.
     */
    public static final String PROP_LAST_CLEAR_CREDENTIAL_DATE = PROP_PERSISTED + "lastCCDate";

    /**
     * The only key built on PROP_SYSTEM_VOLATILE.
     */
    public static final String PROP_DEVICE_LOCKED = PROP_SYSTEM_VOLATILE + "deviceLocked";

    @Expose
    @SerializedName("hotel_info")
    private HotelInfo hotel_info;

    @Expose
    @SerializedName("room_info")
    private RoomInfo room_info;

    /**
     * Null when the key is absent. getModules returns it without substituting an empty list.
     */
    @Expose
    @SerializedName("modules")
    private List<String> modules;

    @Expose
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

    /**
     * Never returns null. A null or zero-length array yields a new empty array on each call. A
     * non-empty one is returned as the stored instance, so assigning into its elements changes
     * this object.
     */
    public Slideshows[] getSlideshows() {
        return slideshows != null && slideshows.length > 0 ? slideshows : new Slideshows[0];
    }

    /**
     * Arrays.asList wraps the array without copying. The list is fixed-size, add and remove throw
     * UnsupportedOperationException, and set writes through to the stored array when it is
     * non-empty.
     */
    public List<Slideshows> getSlideshowsAsList() {
        return Arrays.asList(getSlideshows());
    }

    public void setSlideshows(Slideshows[] slideshows) {
        this.slideshows = slideshows;
    }

    /**
     * Hotel-wide settings. Primitive fields without initializers read as 0, 0.0 or false when
     * their key is absent. Fields with initializers keep those values instead.
     */
    public static class HotelInfo {
        @Expose
        @SerializedName("address")
        private String address;

        @Expose
        @SerializedName("city")
        private String city;

        /**
         * A float holds about seven significant decimal digits, so a coordinate such as 123.456789
         * can come back slightly rounded, and latitude and longitude read 0.0 when absent.
         */
        @Expose
        @SerializedName("latitude")
        private float latitude;

        @Expose
        @SerializedName("longitude")
        private float longitude;

        /**
         * Starts at -1, the same value as PROPERTY_TYPE_UNKNOWN. Compare it against the
         * PROPERTY_TYPE_ codes; setType and Gson accept any int, so values outside -1..13 can
         * still arrive.
         */
        @Expose
        @SerializedName("type")
        private int type = -1;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("incode")
        private String incode;

        @Expose
        @SerializedName("yahoo_woeid")
        private String yahoo_woeid;

        @Expose
        @SerializedName("background")
        private String default_background;

        /**
         * Starts true, so the flag only turns off when the response sends false.
         */
        @Expose
        @SerializedName("has_transparent_navigation")
        private boolean has_transparent_navigation = true;

        /**
         * An explicit JSON null replaces this default with null. Gson keeps an initializer only
         * when the key is missing, and it assigns null to any non-primitive field.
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

        @Expose
        @SerializedName("has_apps_overlay")
        private boolean has_apps_overlay;

        @Expose
        @SerializedName("has_iot_overlay")
        private boolean has_iot_overlay;

        @Expose
        @SerializedName("keep_hdmi_on")
        private boolean keep_hdmi_on;

        @Expose
        @SerializedName("restore_last_power_status")
        private boolean restore_last_power_status;

        /**
         * Starts at DEFAULT_BLACK_SCREEN_ON_ZAP. A response value of 0 overrides it with 0, not
         * 1000.
         */
        @Expose
        @SerializedName("black_screen_on_zap")
        private int black_screen_on_zap = DEFAULT_BLACK_SCREEN_ON_ZAP;

        @Expose
        @SerializedName("has_new_relic")
        private boolean has_new_relic;

        /**
         * A zone ID string that nothing here checks against the known zones.
         */
        @Expose
        @SerializedName("timezone")
        private String timezone = DEFAULT_TIMEZONE;

        /**
         * Check-in and check-out stay as strings in CHECK_IN_CHECK_OUT_FORMAT, for example 15:00,
         * so callers must parse them with that pattern.
         */
        @Expose
        @SerializedName("check_in_time")
        private String check_in_time = DEFAULT_CHECK_IN_TIME;

        @Expose
        @SerializedName("check_out_time")
        private String check_out_time = DEFAULT_CHECK_OUT_TIME;

        /**
         * JSON key master_password maps to a field and accessors named master_pin_code. When
         * tracing the value in payloads, search by the key, not the field name.
         */
        @Expose
        @SerializedName("master_password")
        private String master_pin_code;

        /**
         * A long so that large values fit; reads 0 when absent.
         */
        @Expose
        @SerializedName("channel_db_timestamp")
        private long channel_db_timestamp;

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

        /**
         * This and the other boolean accessors use the field name with no get or is prefix, so
         * JavaBeans introspection does not treat them as property getters.
         */
        public boolean has_transparent_navigation() {
            return has_transparent_navigation;
        }

        public void setHas_transparent_navigation(boolean has_transparent_navigation) {
            this.has_transparent_navigation = has_transparent_navigation;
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

        public boolean keep_hdmi_on() {
            return keep_hdmi_on;
        }

        public void setKeep_hdmi_on(boolean keep_hdmi_on) {
            this.keep_hdmi_on = keep_hdmi_on;
        }

        public boolean restore_last_power_status() {
            return restore_last_power_status;
        }

        public void setRestore_last_power_status(boolean restore_last_power_status) {
            this.restore_last_power_status = restore_last_power_status;
        }

        public int getBlack_screen_on_zap() {
            return black_screen_on_zap;
        }

        public void setBlack_screen_on_zap(int black_screen_on_zap) {
            this.black_screen_on_zap = black_screen_on_zap;
        }

        public boolean has_new_relic() {
            return has_new_relic;
        }

        public void setHas_new_relic(boolean has_new_relic) {
            this.has_new_relic = has_new_relic;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public String getCheck_in_time() {
            return check_in_time;
        }

        public void setCheck_in_time(String check_in_time) {
            this.check_in_time = check_in_time;
        }

        public String getCheck_out_time() {
            return check_out_time;
        }

        public void setCheck_out_time(String check_out_time) {
            this.check_out_time = check_out_time;
        }

        public String getMaster_pin_code() {
            return master_pin_code;
        }

        public void setMaster_pin_code(String master_pin_code) {
            this.master_pin_code = master_pin_code;
        }

        public long getChannel_db_timestamp() {
            return channel_db_timestamp;
        }

        public void setChannel_db_timestamp(long channel_db_timestamp) {
            this.channel_db_timestamp = channel_db_timestamp;
        }
    }

    /**
     * Room placement. floor is an int that reads 0 when absent, while the string fields stay null.
     */
    public static class RoomInfo {
        @Expose
        @SerializedName("floor")
        private int floor;

        @Expose
        @SerializedName("doorlock_id")
        private String doorlock_id;

        @Expose
        @SerializedName("room_number")
        private String room_number;

        /**
         * Null when the response omits the device object, so results of getDevice need a null
         * check before use.
         */
        @Expose
        @SerializedName("device")
        private Device device;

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

        public Device getDevice() {
            return device;
        }

        public void setDevice(Device device) {
            this.device = device;
        }
    }

    /**
     * Per-device settings. location starts at -1 and has_hdmi_cec at true; the other booleans read
     * false and the strings null when absent.
     */
    public static class Device {
        @Expose
        @SerializedName("location")
        private int location = -1;

        @Expose
        @SerializedName("has_hdmi_cec")
        private boolean has_hdmi_cec = true;

        @Expose
        @SerializedName("has_mpi")
        private boolean has_mpi;

        @Expose
        @SerializedName("mpi_vendor")
        private String mpi_vendor;

        @Expose
        @SerializedName("force_rgb_colorspace")
        private boolean force_rgb_colorspace;

        @Expose
        @SerializedName("has_gatt_server")
        private boolean has_gatt_server;

        /**
         * Per-device code under JSON key pin_code, kept apart from HotelInfo's master_pin_code.
         */
        @Expose
        @SerializedName("pin_code")
        private String pin_code;

        public int getLocation() {
            return location;
        }

        public void setLocation(int location) {
            this.location = location;
        }

        public boolean has_hdmi_cec() {
            return has_hdmi_cec;
        }

        public void setHas_hdmi_cec(boolean has_hdmi_cec) {
            this.has_hdmi_cec = has_hdmi_cec;
        }

        public boolean has_mpi() {
            return has_mpi;
        }

        public void setHas_mpi(boolean has_mpi) {
            this.has_mpi = has_mpi;
        }

        public String getMpi_vendor() {
            return mpi_vendor;
        }

        public void setMpi_vendor(String mpi_vendor) {
            this.mpi_vendor = mpi_vendor;
        }

        public boolean has_gatt_server() {
            return has_gatt_server;
        }

        public void setHas_gatt_server(boolean has_gatt_server) {
            this.has_gatt_server = has_gatt_server;
        }

        public String getPin_code() {
            return pin_code;
        }

        public void setPin_code(String pin_code) {
            this.pin_code = pin_code;
        }

        public boolean force_rgb_colorspace() {
            return force_rgb_colorspace;
        }

        public void setForce_rgb_colorspace(boolean force_rgb_colorspace) {
            this.force_rgb_colorspace = force_rgb_colorspace;
        }
    }

    /**
     * Slideshow entry that can also travel through a Parcel. It has no no-argument constructor, so
     * Gson allocates it without running a constructor, and its fields stay null until filled from
     * JSON.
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

        /**
         * Reads the four strings in the exact order writeToParcel writes them. Parcel entries
         * carry no names, so reordering one side without the other swaps values between fields.
         */
        protected Slideshows(Parcel source) {
            title = source.readString();
            hours = source.readString();
            text = source.readString();
            background = source.readString();
        }

        /**
         * 0 means the parcelled form holds no special objects such as file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match the Parcel constructor: title, hours, text, background. writeString
            // accepts null, and readString returns it as null.
            dest.writeString(title);
            dest.writeString(hours);
            dest.writeString(text);
            dest.writeString(background);
        }

        /**
         * Android looks up this public static field by the name CREATOR to rebuild instances and
         * arrays from a Parcel. Renaming or removing it breaks unparcelling.
         */
        public static final Parcelable.Creator<Slideshows> CREATOR = new Parcelable.Creator<Slideshows>() {

            @Override
            public Slideshows createFromParcel(Parcel source) {
                return new Slideshows(source);
            }

            @Override
            public Slideshows[] newArray(int size) {
                // Returns an array of nulls of the requested size, for the caller to fill.
                return new Slideshows[size];
            }
        };
    }
}
