/*
 * Shows a splash layout for two seconds, then opens MainActivity and finishes. The delay is an Rx
 * timer on the computation scheduler. Its Disposable is kept in a field so that onDestroy can
 * cancel it, and the back key is ignored while it waits.
 */
package com.dream.ruler.view;

import android.os.Bundle;

import com.dream.ruler.R;

import common.core.app.ui.BaseActivity;
import common.core.app.util.AppUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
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
        countdownDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS, Schedulers.computation()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long tick) {
                //启动首页
                AppUtil.startActivity(SplashActivity.this, MainActivity.class);
                SplashActivity.this.finish();
            }
        });
    }

    /**
     * The empty override swallows the back key, so the splash cannot be left before the timer
     * fires.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a still-pending timer from starting MainActivity after this activity is
        // gone.
        countdownDisposable.dispose();
    }
}
