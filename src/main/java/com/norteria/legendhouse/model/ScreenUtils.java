/*
 * Reports the full display size in pixels, including system bar areas.
 */
package com.norteria.legendhouse.model;

import android.app.Activity;
import android.graphics.Point;

public class ScreenUtils {

    //屏幕真实分辨率
    public static Point getRealResolution(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }
}
