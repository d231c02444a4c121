package common.core.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's helpers for starting a screen and saving an image.
 */
public class AppUtil {

    /**
     * 打开页面
     */
    public static void startActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    /**
     * 把图片以PNG格式保存到指定目录
     *
     * @return 保存的文件
     */
    public static File saveBitmap(Bitmap bitmap, String folder) throws IOException {
        File file = new File(folder, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
