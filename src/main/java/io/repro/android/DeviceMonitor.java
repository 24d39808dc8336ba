package io.repro.android;

import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Facts of the device the SDK runs on.
 */
final class DeviceMonitor {
    private static final DeviceMonitor sInstance = new DeviceMonitor();

    static DeviceMonitor getInstance() {
        return sInstance;
    }

    /** The display's size in pixels. */
    Point getDisplaySize() {
        // Needs Repro.setup first; with no application this throws NullPointerException.
        DisplayMetrics metrics = Utils.getApplication().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
