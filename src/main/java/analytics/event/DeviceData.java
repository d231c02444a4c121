package analytics.event;

/**
 * The device values that DeviceInfo caches.
 */
public class DeviceData {

    public String deviceId;
    public String tvMac;
    public String networkOperator;
    public String deviceExtra;
    public String extraInfo;
    public String channel;
    public String cuid;
    public String mac;
}
