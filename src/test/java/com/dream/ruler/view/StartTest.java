package com.dream.ruler.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dream.ruler.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final TestScheduler scheduler = new TestScheduler();

    @Before
    public void pointComputationAtTestScheduler() {
        // Runs before each test, so the countdown that setup() starts is timed on this scheduler
        // and moves only when the test calls advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
    }

    @After
    public void resetPlugins() {
        // Clears the handler so the test scheduler does not carry over into later tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void launcherCountdownOpensMainAndFinishesSplash() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dream.ruler");
        // The package's launcher entry must resolve to SplashActivity, since this test drives the
        // real launch path.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // A back press during the countdown must neither finish the splash nor start anything, as
        // the checks below require.
        splash.onBackPressed();
        // 1999 ms is one short of the 2000 ms countdown, so nothing may have happened yet.
        scheduler.advanceTimeBy(1999, TimeUnit.MILLISECONDS);
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The last 1 ms reaches exactly 2000 ms, which must start MainActivity and finish the
        // splash.
        scheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingEarlyDisposesCountdown() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Destroying before the 2 s elapse must dispose the countdown; advancing the clock
        // afterwards proves no late start of MainActivity.
        controller.pause().stop().destroy();
        assertTrue(splash.countdownDisposable.isDisposed());
        scheduler.advanceTimeBy(2, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeButtonsOpenRulerAndTip() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_ruler).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // start from the reward button.
        assertEquals(RulerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_reward).performClick();
        assertEquals(RewardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
