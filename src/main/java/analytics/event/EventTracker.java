package analytics.event;

import android.content.Context;

/**
 * Records the app's click events.
 */
public class EventTracker {

    public static EventRecorder recorder = new EventRecorder();

    /**
     * 记录一次事件
     *
     * @param eventId 事件id
     * @param label   事件标签
     */
    public static void onEvent(Context context, String eventId, String label) {
        SessionInfo session = SessionInfo.current;
        recorder.addEvent(context, session.start, eventId, label, 1, System.currentTimeMillis(), session, null, false);
    }
}
