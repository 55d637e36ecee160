/*
 * Takes a one-time snapshot of device, telephony, network, location and screen data and flattens
 * it, together with fixed app identifiers and the current time, into a parameter map through
 * toParams. getInstance builds the single instance lazily from the application context, and the
 * constructor runs each loader once in order; after that only setIpAddress changes a field.
 * Identifier getters fall back to a single UUID kept in default shared preferences when a
 * permission or value is missing. A shared ReentrantLock guards the identifier getters.
 */
package com.selnono.orangecredit.net2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.selnono.orangecredit.engine.helper.ChannelHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 设备信息
 */

public class DeviceInfo {

    /**
     * Subscriber id, or the stored UUID when READ_PHONE_STATE is missing or the platform returns
     * null.
     */
    private String imsi;
    /**
     * Device id, or the stored UUID under the same fallback rules as imsi.
     */
    private String imei;
    /**
     * UUID string derived in buildIdMachine.
     */
    private String idMachine;
    /**
     * Null until getMacAddress sees ACCESS_WIFI_STATE granted and a connection info, then cached.
     */
    private String macAddress;
    /**
     * Only setIpAddress assigns this, so toParams sends null until a caller provides an address.
     */
    private String ipAddress;
    /**
     * Width and height in pixels joined by an asterisk, for example 1080*1920.
     */
    private String screen;
    /**
     * Decimal strings from the last known fix; both stay null without permission, without a cached
     * fix, or after a SecurityException.
     */
    private String longitude;
    private String latitude;
    /**
     * mobile, wifi or other, or null when no network is active at construction.
     */
    private String netType;
    /**
     * Carrier label chosen in loadCellInfo; it stays null for cases that method does not match.
     */
    private String netWork;
    /**
     * MCC, MNC, LAC and CID joined by commas, for example 460,0,lac,cid.
     */
    private String stationInfo;
    /**
     * 手机号码，可能为空
     */
    private String phoneNumber;
    /**
     * 渠道
     */
    private String channel;
    /**
     * Android ID
     */
    private String androidId;
    /**
     * 制造商
     */
    private String manufacturer;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private volatile static DeviceInfo instance;
    /**
     * Field initializers run before the constructor body, so the lock exists when the
     * constructor's getters take it.
     */
    private Lock lock = new ReentrantLock();

    /**
     * buildIdMachine may call getMacAddress first, which caches a non-null MAC; the later
     * getMacAddress call then just returns it.
     */
    private DeviceInfo(Context context) {
        imei = getImei(context);
        imsi = getImsi(context);

        screen = getScreenSize(context);

        idMachine = getIdMachine(context);
        macAddress = getMacAddress(context);

        loadLocation(context);
        loadCellInfo(context);

        loadNetType(context);

        channel = ChannelHelper.getChannel(context);

        androidId = getAndroidId(context);

        // toParams sends this value under manufacturer, so a null Build field becomes UNKNOWN
        // there.
        manufacturer = Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER;
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored; the application
     * context is stored rather than an Activity.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new map on each call; values may be null, osdk is a boxed Integer while the others
     * are strings, and currentTime is read fresh each time.
     */
    public Map<String, Object> toParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("imeiMob", imei);
        params.put("imsiMob", imsi);

        params.put("idMachine", idMachine);
        params.put("ipAddress", ipAddress);

        params.put("flagChnl", "1");
        params.put("verApp", String.valueOf(19042901));
        params.put("appVersion", "1.1.0");
        params.put("bundleid", "com.selnono.orangereport");
        params.put("codeApp", "com.selnono.orangereport");
        params.put("screen", screen);
        params.put("latitude", latitude);
        params.put("longitude", longitude);

        params.put("netType", netType);
        params.put("netWork", netWork);
        params.put("stationInfo", stationInfo);

        params.put("currentTime", String.valueOf(System.currentTimeMillis()));
        params.put("phoneNumber", phoneNumber);

        params.put("manufacturer", Build.MANUFACTURER);
        params.put("mobileModel", Build.MODEL);
        params.put("osdk", Build.VERSION.SDK_INT);
        params.put("osMobile", Build.VERSION.RELEASE);
        params.put("osRelease", Build.VERSION.RELEASE);

        // 渠道号
        params.put("androidChnl", channel);

        params.put("deviceId", androidId);

        // Replaces the Build.MANUFACTURER entry put above with the same value, or with UNKNOWN
        // when that field is null.
        params.put("manufacturer", manufacturer);

        params.put("utmCampaign", "趣银");
        // The channel goes out twice, as androidChnl and utmSource.
        params.put("utmSource", channel);

        return params;
    }

    /**
     * Reads GPS's last known fix, then the network provider's; no new fix is requested, so both
     * coordinates stay null if neither provider has one cached.
     */
    private void loadLocation(Context mContext) {
        if (hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) ||
                hasPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            try {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null)
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (SecurityException e) {
                // A permission revoked between the check and the call ends up here and leaves both
                // coordinates null.
                return;
            }
            if (location == null) {
                return;
            }
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }
    }

    /**
     * 获得CellInfo信息，包括移动基站编号，移动国家代码，网络类型
     */
    @SuppressLint("MissingPermission")
    private void loadCellInfo(Context mContext) {
        // Without either location permission, stationInfo, netWork and phoneNumber all stay null.
        if (!hasPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator string is MCC then MNC; for example "46000" gives mcc 460 and mnc 0.
        String mccMnc = tm.getNetworkOperator();
        if (TextUtils.isEmpty(mccMnc)) {
            return;
        }

        int mcc, mnc;
        mcc = -1;
        mnc = -1;
        // A string shorter than three characters, or with non-digits in the first three, leaves
        // both at -1; exactly "460" sets mcc to 460 but leaves mnc at -1 because parsing an empty
        // string throws.
        try {
            mcc = Integer.parseInt(mccMnc.substring(0, 3));
            mnc = Integer.parseInt(mccMnc.substring(3));
        } catch (Exception ignored) {

        }

        int lac, cid;
        lac = 0;
        cid = 0;

        // A null cell location also returns before stationInfo and phoneNumber are set.
        CellLocation location = tm.getCellLocation();
        if (location == null) {
            return;
        }

        // MNC 0 为中国移动，1 为中国联通
        if (mnc == 0 || mnc == 1) {
            // A non-GSM location here leaves netWork null, but stationInfo is still built with lac
            // and cid at 0.
            if (location instanceof GsmCellLocation) {
                GsmCellLocation gsm = (GsmCellLocation) location;
                cid = gsm.getCid();
                lac = gsm.getLac();

                if (mnc == 0) {
                    netWork = "中国移动";
                } else {
                    netWork = "中国联通";
                }
            }
        } else {
            // With an unparsed MNC only the label is set, and only for GSM; lac and cid stay 0.
            if (mnc == -1) {
                if (location instanceof GsmCellLocation) {
                    netWork = "未知";
                }
            } else {
                // Any other MNC is read as CDMA; a GSM location with such an MNC leaves netWork
                // null and lac and cid at 0.
                if (location instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;

                    // For CDMA, lac holds the network id and cid holds the base station id.
                    lac = cdmaCellLocation.getNetworkId();
                    cid = cdmaCellLocation.getBaseStationId();

                    netWork = "中国电信";
                }
            }
        }
        // 基站信息：MCC,MNC,LAC,CID
        stationInfo = String.valueOf(mcc) + "," + mnc + "," + lac + "," + cid;
        // 电话号码，可能为空
        if (hasPermission(mContext, Manifest.permission.READ_PHONE_STATE) &&
                hasPermission(mContext, Manifest.permission.READ_SMS)) {
            // Needs both READ_PHONE_STATE and READ_SMS; an exception from getLine1Number leaves
            // phoneNumber null.
            try {
                phoneNumber = tm.getLine1Number();
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * 获取 wifi 或者其他网络链接
     */
    private void loadNetType(Context context) {
        // Checks only the network active at construction, so a later switch between Wi-Fi and
        // mobile is not reflected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            int type = info.getType();
            netType = type == ConnectivityManager.TYPE_MOBILE ?
                    "mobile" : type == ConnectivityManager.TYPE_WIFI ? "wifi" : "other";
        }
    }

    /**
     * The first call stores a random UUID under the key uuid in default shared preferences; later
     * calls and later launches return the same string, so every fallback in this class shares one
     * value until app data is cleared.
     */
    private String getOrCreateUuid(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        String deviceId = sp.getString("uuid", null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once and writes to disk later, so an
            // immediate second call reads the same UUID.
            sp.edit().putString("uuid", deviceId).apply();
        }
        return deviceId;
    }

    /**
     * 获取IMEI
     */
    @SuppressLint("MissingPermission")
    private String getImei(Context context) {
        try {
            lock.lock();
            // Computed only once; falls back to the stored UUID when permission is missing or
            // getDeviceId returns null.
            if (imei == null) {
                if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = tm.getDeviceId();
                }
                if (imei == null) {
                    imei = getOrCreateUuid(context);
                }
            }
            return imei;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 获取IMSI
     * 需要权限: android.permission.READ_PHONE_STATE
     */
    @SuppressLint("MissingPermission")
    private String getImsi(Context context) {
        try {
            lock.lock();
            // Same pattern as getImei, with getSubscriberId as the source.
            if (imsi == null) {
                if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    imsi = tm.getSubscriberId();
                }

                if (imsi == null) {
                    imsi = getOrCreateUuid(context);
                }
            }
            return imsi;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 获取id_machine
     */
    private String getIdMachine(Context context) {
        try {
            lock.lock();
            // The first caller builds the value under the lock; later calls return the cached
            // string.
            if (idMachine == null) {
                idMachine = buildIdMachine(context);
            }
            return idMachine;
        } finally {
            lock.unlock();
        }
    }

    @SuppressLint("MissingPermission")
    private String buildIdMachine(Context context) {
        // Without READ_PHONE_STATE the result is the stored UUID itself, not a hash of it.
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String did = tm.getDeviceId();
            String si = tm.getSubscriberId();

            String tmDevice, tmSubscriber;

            // Null or empty ids become empty strings, so the concatenation never contains the text
            // null.
            tmDevice = "" + (TextUtils.isEmpty(did) ? "" : did);
            tmSubscriber = "" + (TextUtils.isEmpty(si) ? "" : si);

            String info = tmDevice + tmSubscriber;

            // When both ids are empty, the MAC address is used instead, and it may itself be null.
            if (TextUtils.isEmpty(info)) {
                info = getMacAddress(context);
            }

            if (TextUtils.isEmpty(info)) {
                info = getOrCreateUuid(context);
            } else {
                // Folds the string's hashCode into a UUID: the most significant bits are the
                // sign-extended hash, and the least significant bits repeat it in both halves. A
                // hash of 5 gives 00000000-0000-0005-0000-000500000005; a negative hash
                // sign-extends, so the OR fills the upper half with ones. The same input always
                // yields the same id.
                info = new UUID(info.hashCode(), ((long) info.hashCode() << 32) | info.hashCode()).toString();
            }

            return info;
        } else {
            return getOrCreateUuid(context);
        }
    }

    /**
     * True only when the runtime check reports granted; each protected platform call above is
     * guarded by it.
     */
    private boolean hasPermission(Context context, String permission) {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, permission);
    }

    /**
     * 获取macAddress
     */
    private String getMacAddress(Context context) {
        // Caches only a non-null result; without ACCESS_WIFI_STATE it returns null, and a null
        // result is looked up again on the next call.
        if (macAddress == null && hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                macAddress = info.getMacAddress();
            }
        }
        return macAddress;
    }

    private String getScreenSize(Context context) {
        if (screen == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // For example, a 1080 by 1920 display gives 1080*1920.
            screen = metrics.widthPixels + "*" + metrics.heightPixels;
        }
        return screen;
    }

    public void setIpAddress(String ipAddress) {
        // Null is ignored, so an address once set cannot be cleared; an equal string skips the
        // write.
        if (ipAddress != null && !ipAddress.equals(this.ipAddress)) {
            this.ipAddress = ipAddress;
        }
    }

    /**
     * Unlike the other getters, this one takes no lock and caches nothing; it returns an empty
     * string only when the lookup throws.
     */
    public String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }
}
