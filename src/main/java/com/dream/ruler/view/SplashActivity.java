package com.dream.ruler.view;

import a.b.k.v;

import android.os.Bundle;

import com.dream.ruler.R;

import common.core.app.ui.BaseActivity;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableTimer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    /**
     * 倒计时任务
     */
    public Disposable countdownDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        //倒计时任务
        long delay = 2000L;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // If a scheduler hook is set, Schedulers.computation() wraps the countdown's scheduler in it.
        Scheduler scheduler = Schedulers.computation();
        ObjectHelper.requireNonNull(unit, "unit is null");
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // When the timer fires MainActivity is started and the splash finishes, so it is shown
        // once only.
        countdownDisposable = RxJavaPlugins.onAssembly(new ObservableTimer(Math.max(delay, 0L), unit, scheduler)).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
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
        countdownDisposable.dispose();
    }
}
