/*
 * A panel with one extra value, the window background color. The color is read from the panel
 * JSON, or a dimming default is used, and it replaces Panel's color.
 */
package io.repro.android.message.model;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dialog that shows only its image; the screen behind it is dimmed.
 */
public class DialogImageOnlyPanel extends Panel {
    /**
     * Black at alpha 179 of 255, so about 70% opaque.
     */
    private static final int DEFAULT_WINDOW_BACKGROUND_COLOR = Color.argb(179, 0, 0, 0);

    private final int mWindowBackgroundColor;

    /*package*/ DialogImageOnlyPanel(JSONObject object, boolean isLargeDisplay) throws JSONException {
        super(object, isLargeDisplay);
        // Read after Panel has parsed the object; a missing or unparsable color gives the default.
        mWindowBackgroundColor = parsedCustomizationColor(object, KEY_FOR_WINDOW_BACKGROUND_COLOR, DEFAULT_WINDOW_BACKGROUND_COLOR);
    }

    @Override
    public int getWindowBackgroundColor() {
        return mWindowBackgroundColor;
    }
}
