package analytics.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.identity.IdProvider;
import common.hash.Hasher;

/**
 * Process-wide holder of device identifiers. Every getter fills its field in deviceData on first
 * success and returns the cached value after that, so the lookups run once per process unless a
 * value stays empty.
 */
public class DeviceInfo implements InfoSource {

    /**
     * Public and mutable, so code that assigns it directly skips the synchronized lazy creation in
     * getInstance.
     */
    public static DeviceInfo instance;

    public DeviceData deviceData = new DeviceData();

    /**
     * 获取全局唯一的实例
     *
     * @return 返回相应的实例
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * 获取机器mac地址
     */
    public static String getMacAddress(Context context) {
        String mac = DeviceUtils.readMac(context);
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.replaceAll(":", "");
        }
        return mac;
    }

    /**
     * 获取设备ID
     *
     * @param manager 电话管理器
     * @return 字符串设备ID
     */
    public String getDeviceId(TelephonyManager manager, Context context) {
        if (TextUtils.isEmpty(deviceData.deviceId)) {

            // In TV mode the result is the MAC stored under "mtjsdkmacsstv_1" or the one read by
            // type. It is not hashed, and every other source is skipped.
            if (PrefsHolder.store.getPreferences(context).getBoolean("mtjtv", false)) {
                // 电视模式：deviceId只取缓存值或按类型读取的mac，不尝试其他方式
                if (TextUtils.isEmpty(deviceData.tvMac)) {
                    String saveMac = PrefsHolder.store.getPreferences(context).getString("mtjsdkmacsstv_1", null);
                    if (!TextUtils.isEmpty(saveMac)) {
                        deviceData.tvMac = saveMac;
                    } else {
                        saveMac = DeviceUtils.readMacByType(1, context);
                        if (!TextUtils.isEmpty(saveMac)) {
                            deviceData.tvMac = saveMac;
                            PrefsHolder.store.putString(context, "mtjsdkmacsstv_1", deviceData.tvMac);
                        } else {
                            // An empty string is kept but not persisted. The next call finds tvMac
                            // empty and tries the read again.
                            deviceData.tvMac = "";
                        }
                    }
                }
                deviceData.deviceId = deviceData.tvMac;
                return deviceData.deviceId;
            }

            // 优先使用缓存的加密设备ID
            String cachedDeviceId = PrefsHolder.store.getPreferences(context).getString("encrypt_device_id", "");
            if (!TextUtils.isEmpty(cachedDeviceId)) {
                deviceData.deviceId = cachedDeviceId;
                return deviceData.deviceId;
            }

            // With no TelephonyManager the cached field stays empty, so a later call with a
            // manager can still resolve the id.
            if (null == manager) {
                return deviceData.deviceId;
            }
            String deviceId = "";

            // \s* also matches the empty string, which is harmless. replaceAll strips every
            // whitespace character, so " 35 12\n" becomes "3512".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");

            // getDeviceId can throw, for example when the permission is missing. The id then stays
            // "" and the MAC fallbacks below take over.
            try {
                String rawId = manager.getDeviceId();
                if (null != rawId) {
                    Matcher m = p.matcher(rawId);
                    deviceId = m.replaceAll("");
                }
            } catch (Exception e) {
                // ignored
            }

            // 若系统返回特殊数据，则改用mac地址
            if (null == deviceId || deviceId.equals("000000000000000")) {
                // 读取系统的mac地址方法
                deviceId = DeviceUtils.readMac(context);
                if (!TextUtils.isEmpty(deviceId)) {
                    deviceId = deviceId.replaceAll(":", "");
                }
            }

            // 仍无有效ID时，尝试备用的mac读取方式
            if (DeviceUtils.shouldUseAltId(context)
                    && (TextUtils.isEmpty(deviceId)
                    || deviceId.equals("000000000000000"))) {
                try {
                    deviceId = DeviceUtils.readMacAlt(context);
                    if (!TextUtils.isEmpty(deviceId)) {
                        deviceId = deviceId.replaceAll(":", "");
                    }
                } catch (Exception e) {
                    // ignored
                }
            }

            // Last resort: reuse the persisted id or create one. The created id is the hashCode of
            // the current time in millis between "hol" and "mes". The hashCode can be negative,
            // giving e.g. "hol-1234567mes". The raw form is saved under "device_id_1", so later
            // runs rebuild the same hash.
            if (TextUtils.isEmpty(deviceId)
                    || deviceId.equals("000000000000000")) {
                String savedId = PrefsHolder.store.getPreferences(context).getString("device_id_1", null);
                if (!TextUtils.isEmpty(savedId)
                        && !savedId.equals("000000000000000")) {
                    deviceId = savedId;
                } else {
                    String currentTime = "" + new Date().getTime();
                    deviceId = new StringBuilder("hol").append(currentTime.hashCode()).append("mes").toString();
                    PrefsHolder.store.putString(context, "device_id_1", deviceId);
                }
            }
            deviceData.deviceId = deviceId;

            // deviceId cannot be null here, because the block above replaces a null or empty
            // value. The cached result is always the hashed form.
            deviceData.deviceId = hashValue(deviceData.deviceId);
        }
        return deviceData.deviceId;
    }

    /**
     * 获取网络运营商
     *
     * @param manager 电话管理器
     * @return 字符串运营商
     */
    public String getNetworkOperator(TelephonyManager manager) {
        if (TextUtils.isEmpty(deviceData.networkOperator)) {
            // Throws NullPointerException if manager is null. An empty operator is fetched again
            // on the next call.
            deviceData.networkOperator = manager.getNetworkOperator();
        }
        return deviceData.networkOperator;
    }

    /**
     * hash算法
     *
     * @param origin     待转移字符串
     * @return 字符串编码
     */
    public String hashValue(String origin) {
        // Throws on a null origin. getBytes uses the platform default charset.
        return Hasher.hash(1, origin.getBytes());
    }

    /**
     * 获取当前设备数据
     *
     * @return 返回当前设备数据字符串
     */
    public String getDeviceExtra(Context context) {
        if (TextUtils.isEmpty(deviceData.deviceExtra)) {
            deviceData.deviceExtra = DeviceUtils.readDeviceData(context);
        }
        return deviceData.deviceExtra;
    }

    /**
     * 获取扩展信息
     *
     * @return 返回当前扩展字符串
     */
    public String getExtraInfo(Context context) {
        if (TextUtils.isEmpty(deviceData.extraInfo)) {
            deviceData.extraInfo = DeviceUtils.readDeviceSerial(context);
        }
        return deviceData.extraInfo;
    }

    /**
     * 判断是否允许访问基站
     *
     * @param context 上下文
     * @return 返回是否允许访问基站
     */
    public boolean isCellLocationEnabled(Context context) {
        return "true".equalsIgnoreCase(DeviceUtils.getMetaData(context, "BaiduMobAd_CELL_LOCATION"));
    }

    /**
     * 获取渠道id
     *
     * @param context 上下文
     * @return 返回具体的渠道值
     */
    public String getChannel(Context context) {
        try {
            // Only an empty cache triggers a lookup. Any exception leaves channel as it was,
            // possibly null.
            if (deviceData.channel == null || deviceData.channel.equals("")) {
                boolean givenByCode = PrefsHolder.store.getPreferences(context).getBoolean("setchannelwithcode", false);
                if (givenByCode) {
                    deviceData.channel = PrefsHolder.store.getPreferences(context).getString("setchannelwithcodevalue", null);
                }
                // The manifest meta-data is the fallback whenever no non-empty channel was set
                // from code.
                if (!givenByCode || deviceData.channel == null || deviceData.channel.equals("")) {
                    deviceData.channel = DeviceUtils.getMetaData(context, "BaiduMobAd_CHANNEL");
                }
            }
        } catch (Exception e) {
            // ignored
        }
        return deviceData.channel;
    }

    /**
     * 生成uuid
     *
     * @return 返回uuid的16进制字符串
     */
    public String generateUuid() {
        UUID uuid = UUID.randomUUID();
        // The 32-character lowercase hex form of a random UUID, e.g. "3f2a…9c" without dashes.
        return uuid.toString().replace("-", "");
    }

    /**
     * 判断是否允许访问位置
     *
     * @param context 上下文
     * @return 返回是否允许访问位置
     */
    public boolean isGpsLocationEnabled(Context context) {
        // Case-sensitive, unlike isCellLocationEnabled: only the exact string "true" enables it.
        return "true".equals(DeviceUtils.getMetaData(context, "BaiduMobAd_GPS_LOCATION"));
    }

    /**
     * 清理旧的cuid缓存后获取cuid；getOriginal为false时返回对其AES加密并编码后的结果
     *
     * @param context     上下文
     * @param getOriginal 是否直接返回缓存的cuid
     * @return cuid字符串，失败时返回null
     */
    public String getEncryptedCuid(Context context, boolean getOriginal) {
        // The stored-key cleanup below runs on every call, before and independent of the cached
        // cuid.
        SharedPreferences prefs = PrefsHolder.store.getPreferences(context);
        String kv = prefs.getString("cuid", null);
        if (kv != null) PrefsHolder.store.removeKey(context, "cuid");
        PrefsHolder.store.putString(context, "cuidsec_1", "");
        PrefsHolder.store.removeKey(context, "cuidsec_1");
        PrefsHolder.store.removeKey(context, "cuidsec_2");
        if (deviceData.cuid == null || "".equalsIgnoreCase(deviceData.cuid)) {
            try {
                String originalCuid = "";
                try {
                    originalCuid = IdProvider.getId(context);
                } catch (Throwable e) {
                    // ignored
                }
                deviceData.cuid = TextUtils.isEmpty(originalCuid) ? "" : originalCuid;
                // Same whitespace stripping as in getDeviceId. An empty or failed id is hashed as
                // "" and cached, so later calls never retry IdProvider.
                Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                Matcher m = p.matcher(deviceData.cuid);
                deviceData.cuid = m.replaceAll("");
                deviceData.cuid = hashValue(deviceData.cuid);
            } catch (Exception e) {
                // ignored
            }
        }
        // With getOriginal true the hashed cuid is returned, not a raw one.
        if (getOriginal) {
            return deviceData.cuid;
        }
        try {
            String rc = deviceData.cuid;
            if (!TextUtils.isEmpty(rc)) {
                String key;
                String[] keys = KeyHolder.aesKeys;
                // With no keys configured the result is "", which is distinct from the null
                // returned when the cuid is empty or encryption throws.
                if (keys.length > 0) {
                    key = keys[0];
                } else {
                    return "";
                }
                SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
                // ECB with PKCS5 padding; the cipher text is returned as Base64 text.
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                return Base64.encodeToString(cipher.doFinal(rc.getBytes()), Base64.NO_WRAP);
            }
        } catch (Exception ignored) {
            // ignored
        }

        return null;
    }

    /**
     * 获取用户设定的userid
     *
     * @param context 上下文
     * @return 返回设置的userid
     */
    public String getCustomUserId(Context context) {
        return PrefsHolder.store.getPreferences(context).getString("custom_userid", "");
    }

    /**
     * 获取上一次设置的userid
     *
     * @param context 上下文
     * @return 返回上一次设置的userid
     */
    public String getLastCustomUserId(Context context) {
        return PrefsHolder.store.getPreferences(context).getString("last_custom_userid", "");
    }

    /**
     * 获取push相关数据
     *
     * @param context 上下文
     * @return 返回push相关数据
     */
    public JSONObject getPushJson(Context context) {
        JSONObject o = null;
        String str = PrefsHolder.store.getPreferences(context).getString("he.push", null);
        if (!TextUtils.isEmpty(str)) {
            try {
                o = new JSONObject(str);
            } catch (JSONException e) {
                // ignored
            }
        }
        return o;
    }

    /**
     * 是否启用mac采集障碍模式
     *
     * @param ctx 上下文
     * @return 如果是，返回true
     */
    public boolean isMacTrick(Context ctx) {
        // Defaults to true when the flag was never written.
        return PrefsHolder.store.getPreferences(ctx).getBoolean("mtjsdkmactrick", true);
    }

    /**
     * 获取扩展数据
     *
     * @param context 上下文
     * @return 返回扩展数据
     */
    public JSONObject getExtJson(Context context) {
        JSONObject o = null;
        String str = PrefsHolder.store.getPreferences(context).getString("he.ext", null);
        if (!TextUtils.isEmpty(str)) {
            try {
                o = new JSONObject(str);
            } catch (JSONException e) {
                // ignored
            }
        }
        return o;
    }

    /**
     * 获取mac地址
     *
     * @param context        上下文
     * @param macOptimizing 是否启用优化模式
     * @return 返回mac地址
     */
    public String getMac(Context context, boolean macOptimizing) {
        // "020000000000" is the placeholder the platform reports instead of a real MAC. It is
        // never cached or hashed as a real address.
        String dummymac = DeviceUtils.PLACEHOLDER_MAC.replace(":", "");
        // On API 23+ without optimizing, every call returns the hash of the placeholder. The cache
        // and the stored value are bypassed.
        if (!macOptimizing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return hashValue(dummymac);
        }
        if (TextUtils.isEmpty(deviceData.mac)) {
            String saveMac = PrefsHolder.store.getPreferences(context).getString("mtjsdkmacss2_1", null);
            if (!TextUtils.isEmpty(saveMac)) {
                deviceData.mac = saveMac;
            } else {
                if (macOptimizing) {
                    saveMac = DeviceUtils.readOptimizedMac(context);
                    if (!TextUtils.isEmpty(saveMac)) {
                        saveMac = saveMac.replaceAll(":", "");
                    }
                } else {
                    saveMac = getMacAddress(context);
                }


                if (TextUtils.isEmpty(saveMac)) {
                    saveMac = "";
                }
                // Empty or placeholder results leave mac empty and unsaved, so the next call reads
                // again. Only a real address is hashed and persisted.
                if (TextUtils.isEmpty(saveMac) || dummymac.equals(saveMac)) {
                    deviceData.mac = "";
                } else {
                    deviceData.mac = hashValue(saveMac);
                    PrefsHolder.store.putString(context, "mtjsdkmacss2_1", deviceData.mac);
                }
            }
        }
        return deviceData.mac;
    }

    /**
     * 将保存部分删除
     *
     * @param context 上下文
     * @param config  配置键值
     */
    public void clearStored(Context context, String config) {
        PrefsHolder.store.removeKey(context, config);
    }
}
