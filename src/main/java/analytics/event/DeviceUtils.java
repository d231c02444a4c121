package analytics.event;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads device values from the platform; each answers empty or null when it can't.
 */
public class DeviceUtils {

    /**
     * The placeholder that the platform reports instead of a real MAC.
     */
    public static final String PLACEHOLDER_MAC = "02:00:00:00:00:00";

    /**
     * 读取manifest中的meta-data，没有时返回null
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // aapt stores "true" or a number as a typed value, so it is read back as text.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 系统报告的wifi mac地址
     */
    public static String readMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按网络类型读取网卡的mac地址：类型1为有线网卡(eth0)，其他为wifi网卡(wlan0)
     */
    public static String readMacByType(int type, Context context) {
        return readInterfaceMac(type == 1 ? "eth0" : "wlan0");
    }

    /**
     * 从wifi网卡读取mac地址
     */
    public static String readMacAlt(Context context) {
        return readInterfaceMac("wlan0");
    }

    /**
     * The system's Wi-Fi MAC when it is a real one, else the first real address of the network
     * interfaces.
     */
    public static String readOptimizedMac(Context context) {
        String mac = readMac(context);
        if (!TextUtils.isEmpty(mac) && !PLACEHOLDER_MAC.equals(mac)) {
            return mac;
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                mac = formatMac(networkInterface.getHardwareAddress());
                if (!networkInterface.isLoopback() && !TextUtils.isEmpty(mac) && !PLACEHOLDER_MAC.equals(mac)) {
                    return mac;
                }
            }
        } catch (Exception e) {
            // ignored
        }
        return null;
    }

    /**
     * Reading the network interfaces takes the INTERNET permission.
     */
    public static boolean shouldUseAltId(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 设备品牌、型号和系统版本
     */
    public static String readDeviceData(Context context) {
        return Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    }

    /**
     * 设备序列号
     */
    public static String readDeviceSerial(Context context) {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 装机列表：除本应用和系统应用外已安装的应用，没有时返回空串
     */
    public static String readAppList(Context context) {
        JSONArray apps = new JSONArray();
        try {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                boolean system = info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (!system && !info.packageName.equals(context.getPackageName())) {
                    apps.put(new JSONObject().put("n", info.packageName).put("v", info.versionName));
                }
            }
        } catch (Exception e) {
            return "";
        }
        return apps.length() == 0 ? "" : apps.toString();
    }

    public static String readInterfaceMac(String name) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(name);
            return networkInterface == null ? null : formatMac(networkInterface.getHardwareAddress());
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatMac(byte[] address) {
        if (address == null || address.length == 0) {
            return null;
        }
        StringBuilder mac = new StringBuilder();
        for (byte b : address) {
            if (mac.length() > 0) {
                mac.append(':');
            }
            mac.append(String.format("%02x", b & 0xff));
        }
        return mac.toString();
    }
}
