/*
 * Shows a tipping screen with two entries that each hand the user off to an external payment app.
 * Tapping the back view finishes the activity. The first entry logs an event and, on Android M and
 * later, asks for external storage write permission, carrying on in onRequestPermissionsResult;
 * older versions call shareRewardQrCode directly. shareRewardQrCode saves a bundled QR-code image
 * on an IO thread, registers it with the media store, and then opens the com.tencent.mm scanner on
 * the main thread. The second entry logs an event and fires a view intent with the alipayqr URI
 * scheme.
 */
package com.dream.ruler.view;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import analytics.event.EventTracker;

import com.dream.ruler.R;
import com.dream.ruler.app.RulerApplication;

import common.core.app.ui.BaseActivity;
import common.core.app.util.AppUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 打赏
 */
public class RewardActivity extends BaseActivity {

    /**
     * Click handler for the three views wired in RewardActivity_ViewBinding; any other id falls to
     * default and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_reward_wechat:
                EventTracker.onEvent(this, "reward_wechat_click", "打赏-微信-点击");
                // On Android M and later the permission is requested at runtime and the method
                // returns, so the share continues only from onRequestPermissionsResult with
                // request code 1000. Earlier versions grant it at install time, so the share
                // starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                    return;
                }
                shareRewardQrCode();
                break;
            case R.id.layout_reward_zhifubao:
                EventTracker.onEvent(this, "reward_zhifubao_click", "打赏-支付宝-点击");
                openAlipayDonation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reward_activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1000 matches the one used in onClick. The result arrays come back empty
        // when the request is interrupted, hence the length check before reading the first entry;
        // a denial simply ends here with no message.
        if (requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareRewardQrCode();
        }
    }

    /**
     * 把赞赏码保存到相册，然后打开微信扫一扫
     */
    public void shareRewardQrCode() {
        // Observable.just(1) only triggers the pipeline, and apply ignores the emitted value. The
        // map body runs on an IO thread because decoding and writing the bitmap touch disk.
        Observable.just(1).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer o) {
                Integer result;
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ruler_owner_wechat_qrcode);
                    // getExternalCacheDir can return null when external storage is unavailable;
                    // that exception, like any failure in this block, is caught and turned into
                    // result 0.
                    File f = AppUtil.saveBitmap(bitmap, getExternalCacheDir().getAbsolutePath());
                    ContentValues values = new ContentValues(2);
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                    // The row points the media store at the saved file's path, and the scan
                    // broadcast asks the media scanner to index it, so the image appears in the
                    // gallery for the user to pick.
                    values.put(MediaStore.Images.ImageColumns.DATA, f.getAbsolutePath());
                    Uri uri = RulerApplication.instance.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    RulerApplication.instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    result = 1;
                } catch (Exception e) {
                    result = 0;
                }
                return result;
            }
        }).subscribeOn(Schedulers.io())
                // The result is delivered on the Android main thread so the activity start and
                // Toast run there rather than on the worker.
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onNext(Integer result) {
                        //打开微信扫一扫
                        try {
                            // Explicit launcher component of the com.tencent.mm app plus the
                            // scanner-shortcut extra; FLAG_ACTIVITY_NEW_TASK starts it in its own
                            // task. If that app is missing, startActivity throws, the empty catch
                            // swallows it, and no toast appears.
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setComponent(cmp);
                            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setAction(Intent.ACTION_VIEW);
                            startActivity(intent);
                            Toast.makeText(RewardActivity.this, "请从相册中选择开发者的二维码", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 打开支付宝
     */
    public void openAlipayDonation() {
        try {
            // If no installed app handles this URI scheme, startActivity throws
            // ActivityNotFoundException and the catch shows a failure toast instead.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("alipayqr://platformapi/startapp?saId=10000007&qrcode=https%3A%2F%2Fqr.alipay.com%2FYOUR_PAYMENT_CODE%3Ft%3D1575470770033"));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "打开支付宝失败", Toast.LENGTH_SHORT).show();
        }
    }


}
