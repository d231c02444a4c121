package analytics.event;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Queues events and stats, and posts them as JSON to the collection server named by the
 * manifest's EVENT_UPLOAD_URL meta-data.
 */
public class EventUploader {

    public static EventUploader instance = new EventUploader();

    /**
     * An upload waits this long on the io scheduler, so that repeats recorded meanwhile merge and
     * go out as one entry.
     */
    public static final long UPLOAD_DELAY_SECONDS = 30;

    public JSONArray events = new JSONArray();
    public JSONArray stats = new JSONArray();

    public synchronized void addEvent(JSONObject event) {
        EventRecorder.mergeEvent(events, event);
    }

    public synchronized void addStat(JSONObject stat) {
        stats.put(stat);
    }

    /**
     * Sends what is queued then, off the main thread.
     */
    public void upload(Context context) {
        final String url = DeviceUtils.getMetaData(context, "EVENT_UPLOAD_URL");
        Observable.timer(UPLOAD_DELAY_SECONDS, TimeUnit.SECONDS, Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long tick) {
                send(url);
            }
        });
    }

    /**
     * What the server accepts leaves the queue; after a failure it goes back ahead of what was
     * queued meanwhile, for the next upload.
     */
    public void send(String url) {
        JSONArray sentEvents;
        JSONArray sentStats;
        synchronized (this) {
            if (events.length() == 0 && stats.length() == 0) {
                return;
            }
            sentEvents = events;
            sentStats = stats;
            events = new JSONArray();
            stats = new JSONArray();
        }
        try {
            byte[] body = new JSONObject().put("ev", sentEvents).put("stat", sentStats).toString().getBytes("UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
        } catch (Exception e) {
            synchronized (this) {
                events = append(sentEvents, events);
                stats = append(sentStats, stats);
            }
        }
    }

    public static JSONArray append(JSONArray first, JSONArray then) {
        for (int i = 0; i < then.length(); i++) {
            first.put(then.opt(i));
        }
        return first;
    }
}
