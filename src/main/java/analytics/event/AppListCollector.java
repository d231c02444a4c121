package analytics.event;

import android.content.Context;
import android.text.TextUtils;

/**
 * Records the installed-app list as an AP_LIST event.
 */
public class AppListCollector {

    public static AppListCollector instance = new AppListCollector();

    /**
     * 写入装机列表
     *
     * @param context 上下文
     */
    public synchronized void writeAppList(Context context) {
        String app_list_str = DeviceUtils.readAppList(context);

        if (!TextUtils.isEmpty(app_list_str)) {
            StatType.AP_LIST.record(System.currentTimeMillis(), app_list_str);
        }
    }
}
