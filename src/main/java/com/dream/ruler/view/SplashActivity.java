package com.dream.ruler.view;

import a.b.k.v;

import android.os.Bundle;

import com.dream.ruler.R;

import common.core.app.ui.BaseActivity;

import d.a.d_2;
import d.a.h.c_2;
import d.a.i.e.a.g;

import java.util.concurrent.TimeUnit;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    /**
     * 倒计时任务
     */
    public d.a.f.b_2 countdownDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        //倒计时任务
        long delay = 2000L;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // If a scheduler hook is set it wraps the computation scheduler used for the countdown.
        d_2 scheduler = d.a.l.b_2.a;
        c_2 schedulerHandler = d.a.k.a_2.g;
        if (schedulerHandler != null) {
            scheduler = (d_2) d.a.k.a_2.a(schedulerHandler, scheduler);
        }
        d.a.i.b.b_2.a(unit, "unit is null");
        d.a.i.b.b_2.a(scheduler, "scheduler is null");
        // When the timer fires MainActivity is started and the splash finishes, so it is shown
        // once only.
        countdownDisposable = d.a.k.a_2.a(new g(Math.max(delay, 0L), unit, scheduler)).a(new d.a.h.b_2() {
            @Override
            public void a(Object o) {
                //启动首页
                v.a(SplashActivity.this, MainActivity.class);
                SplashActivity.this.finish();
            }
        });
    }

    /**
     * Left empty so Back cannot leave the splash before the countdown ends.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops the timer from starting MainActivity after the splash is gone; the
        // field is assigned in onCreate, so it is non-null by this point.
        countdownDisposable.a();
    }
}
