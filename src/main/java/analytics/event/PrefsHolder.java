package analytics.event;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics package's own preferences file.
 */
public class PrefsHolder {

    public static PrefsHolder store = new PrefsHolder();

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("analytics_event", Context.MODE_PRIVATE);
    }

    public void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public void removeKey(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
