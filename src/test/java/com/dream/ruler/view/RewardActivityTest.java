package com.dream.ruler.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import analytics.event.EventUploader;

import com.dream.ruler.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    private final TestScheduler io = new TestScheduler();
    private RewardActivity activity;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        EventUploader.instance = new EventUploader();
        activity = Robolectric.buildActivity(RewardActivity.class).setup().get();
    }

    @After
    public void resetPlugins() {
        RxJavaPlugins.reset();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertRecorded(String eventId) throws Exception {
        JSONObject event = EventUploader.instance.events.getJSONObject(0);
        assertEquals(eventId, event.getString("i"));
        assertEquals(1, event.getInt("c"));
    }

    @Test
    public void backClosesScreen() {
        click(R.id.img_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alipayOpensLinkOrToastsWhenMissing() throws Exception {
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.layout_reward_zhifubao);
        assertRecorded("reward_zhifubao_click");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("打开支付宝失败", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "Scan";
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "alipayqr://platformapi/startapp?saId=10000007&qrcode=https%3A%2F%2Fqr.alipay.com%2FYOUR_PAYMENT_CODE%3Ft%3D1575470770033"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(link, alipay);
        click(R.id.layout_reward_zhifubao);
        assertEquals("alipayqr", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatGrantedSavesCodeAndOpensScanner() throws Exception {
        click(R.id.layout_reward_wechat);
        assertRecorded("reward_wechat_click");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();

        File[] saved = activity.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", wechat.getComponent().getClassName());
        assertTrue(wechat.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false));
        assertEquals("请从相册中选择开发者的二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatDeniedOrDismissedDoesNothing() {
        click(R.id.layout_reward_wechat);
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        activity.onRequestPermissionsResult(1000, new String[0], new int[0]);
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();

        // The permission prompt is still the last screen started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(ShadowToast.getTextOfLatestToast());
        File cache = activity.getExternalCacheDir();
        assertEquals(0, cache.listFiles((dir, name) -> name.endsWith(".png")).length);
    }
}
