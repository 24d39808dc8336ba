package io.repro.android.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts of the display that images are chosen for.
 */
public final class ImageUtils {

    /** Whether the screen is large or extra large (a tablet). */
    public static boolean isLargeDisplay(Context context) {
        // The mask keeps only the size bits of screenLayout.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size constants rise from small to extra large, so SIZE_UNDEFINED (0) counts as not
        // large.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
