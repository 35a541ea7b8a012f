package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.dorbetra.lmclientlibrary.android.util.AndroidResourceUtil;

public final class DeviceUtil {

    private static final String TAG = DeviceUtil.class.getName();

    private static final byte[] DECODE_TABLE = new byte[128];
    private static final char[] HEX_CHARS = new char[16];

    static {
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = (byte) 0xFF;
        }

        // digits
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0');
        }

        // uppercase
        for (int i = 'F'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A' + 10);
        }

        // lowercase
        for (int i = 'f'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 10);
        }

        // Output digits are uppercase, so toHexString never emits a through f.
        for (int i = 0; i < 10; i++) {
            HEX_CHARS[i] = (char) ('0' + i);
        }
        for (int i = 10; i <= 15; i++) {
            HEX_CHARS[i] = (char) ('A' + (i - 10));
        }
    }

    private DeviceUtil() { }

    /**
     * Uses the system display density, for example 10 dp at density 1.5 gives 15 px, and 3 dp
     * gives 4.5, rounded to 5.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Context getApplicationContext(Context base) {
        if (base == null) {
            throw new IllegalArgumentException("Context can't be null");
        }
        // The application context may be null
        return base.getApplicationContext() != null ? base.getApplicationContext() : null;
    }

    public static Integer getResourceId(Context context, String type, String name) {
        return AndroidResourceUtil.getResourceId(context, type, name, null);
    }

    public static Integer getResourceId(Context context, String type, String name, String fallbackName) {
        return AndroidResourceUtil.getResourceId(context, type, name, fallbackName);
    }

    /**
     * Each byte becomes two uppercase hex digits, for example {0x0A, -1} gives "0AFF". An empty
     * array gives "" and null gives null.
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }

        int len = data.length;
        char[] hex = new char[2 * len];

        int v;
        for (int i = 0; i < len; i++) {
            v = data[i];

            // Bytes are signed in Java. Adding 256 maps -1 to 255, so the shift and mask below
            // index 0 to 15.
            if (v < 0) {
                v += 256;
            }

            hex[2 * i] = HEX_CHARS[v >> 4];
            hex[2 * i + 1] = HEX_CHARS[v & 0x0F];
        }

        return new String(hex);
    }

    public static void openUrl(String url, Context context) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context may not be an activity, and Android requires a new task to
        // start an activity from one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isDeviceIdZero(Context c) {
        TelephonyManager telephonyManager = getTelephonyManager(c);
        String deviceId = telephonyManager != null ? telephonyManager.getDeviceId() : null;

        // True only for a non-empty string made of zeros alone. A null device id gives false.
        return (deviceId != null && deviceId.matches("^0+$"));
    }

    /**
     * Returns the telephony manager, catching any failure.
     *
     * @param c Application context
     * @return The TelephonyManager or null if not able to be acquired.
     */
    public static TelephonyManager getTelephonyManager(Context c) {
        // Any failure in getting the service, including a null application context, yields null
        // instead of an exception.
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) DeviceUtil.getApplicationContext(c).getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception ex) {
            // Not available: return null
        }

        return telephonyManager;
    }

    /**
     * This uses the WifiManager to get the wifi mac address from the device.
     *
     * @param context The android application context to access system service.
     * @return The wifi mac address or null if error.
     */
    public static String getWifiMacAddress(final Context context) {
        try {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if (wifiManager != null) {
                final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getMacAddress();
                }
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

}
