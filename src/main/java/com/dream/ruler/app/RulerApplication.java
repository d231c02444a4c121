package com.dream.ruler.app;

import android.app.Application;

import analytics.event.AppListCollector;

public class RulerApplication extends Application {

    /**
     * The running application, set when it is created.
     */
    public static RulerApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Queued with the uploader, so the next upload carries the installed-app list.
        AppListCollector.instance.writeAppList(this);
    }
}
