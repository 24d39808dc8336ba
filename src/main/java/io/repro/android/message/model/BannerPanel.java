/*
 * Banner message panel that reads window background and body text colors from the message JSON,
 * falling back to a dark, nearly opaque window and white text.
 */
package io.repro.android.message.model;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerPanel extends Panel {

    /**
     * Alpha 242 of 255, about 95% opaque.
     */
    private static final int DEFAULT_WINDOW_BACKGROUND_COLOR = Color.argb(242, 28, 28, 28);

    private static final int DEFAULT_BODY_TEXT_COLOR = Color.WHITE;

    private final int mWindowBackgroundColor;
    private final int mBodyTextColor;

    /*package*/ BannerPanel(JSONObject object, boolean isLargeDisplay) throws JSONException {
        // Panel parses the text fields before the colors are read.
        super(object, isLargeDisplay);
        mWindowBackgroundColor = parsedCustomizationColor(object, KEY_FOR_WINDOW_BACKGROUND_COLOR, DEFAULT_WINDOW_BACKGROUND_COLOR);
        mBodyTextColor = parsedCustomizationColor(object, KEY_FOR_BODY_TEXT_COLOR, DEFAULT_BODY_TEXT_COLOR);
    }

    @Override
    public int getBodyTextColor() {
        return mBodyTextColor;
    }

    @Override
    public int getWindowBackgroundColor() {
        return mWindowBackgroundColor;
    }
}
