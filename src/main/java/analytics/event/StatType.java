package analytics.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kinds of statistics that are queued beside the events.
 */
public enum StatType {
    AP_LIST;

    /**
     * 加入上传队列，下次上传时带上
     */
    public void record(long time, String value) {
        JSONObject stat = new JSONObject();
        try {
            stat.put("type", name());
            stat.put("t", time);
            stat.put("v", value);
        } catch (JSONException e) {
            // ignored
        }
        EventUploader.instance.addStat(stat);
    }
}
