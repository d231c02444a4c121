package analytics.event;

/**
 * A source of device identifiers, as DeviceInfo is.
 */
public interface InfoSource {
}
