package common.core.app.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes, read from the system resources so no Context is needed.
 */
public class DensityUtil {

    public static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    public static int dp2px(int dp) {
        return dp2pxExact(dp);
    }

    public static int dp2pxExact(double dp) {
        return (int) (dp * displayMetrics.density + 0.5);
    }
}
