package analytics.event;

/**
 * The current session: it starts when the process first records an event.
 */
public class SessionInfo {

    public static SessionInfo current = new SessionInfo();

    public long start = System.currentTimeMillis();
}
