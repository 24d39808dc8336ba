package io.repro.android.message.model.html;

import io.repro.android.message.model.Panel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The panel of an HTML message: its markup, when the list gave it (otherwise MarkupStore fetches
 * it).
 */
public class HtmlMessagePanel extends Panel {
    private final String mHtml;

    public HtmlMessagePanel(JSONObject object, boolean isLargeDisplay, String html) throws JSONException {
        super(object, isLargeDisplay);
        mHtml = html;
    }

    public String getHtml() {
        return mHtml;
    }
}
