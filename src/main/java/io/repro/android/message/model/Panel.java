/*
 * Holds the text, link, event and button-id fields of an in-app message panel read from its JSON,
 * plus a mutable image-load status. newPanel picks the subclass for a message kind. Subclasses
 * resolve their colors through parsedCustomizationColor, and the color getters here return 0 for
 * any color a kind does not define. The image status is read and written under the panel's
 * monitor, so separate threads can share it. The service name classifies the message source, and
 * updated_at is parsed as a UTC timestamp on demand.
 */
package io.repro.android.message.model;

import io.repro.android.Assert;
import io.repro.android.Log;
import io.repro.android.Utils;
import io.repro.android.message.model.html.HtmlMessagePanel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import util001.framework.init.IA;

public class Panel implements Serializable {

    /**
     * Load state of the panel's image; each panel starts at NOT_LOADED.
     */
    public enum ImageStatus {
        NOT_LOADED,
        LOADED_OK,
        LOADED_FAILED
    }

    static final String KEY_FOR_WINDOW_BACKGROUND_COLOR = "window_bg_color";
    static final String KEY_FOR_DIALOG_BACKGROUND_COLOR = "dialog_bg_color";
    static final String KEY_FOR_TITLE_TEXT_COLOR = "header_text_color";
    static final String KEY_FOR_BODY_TEXT_COLOR = "body_text_color";
    static final String KEY_FOR_CALL_TO_ACTION_1_TEXT_COLOR = "cta_primary_text_color";
    static final String KEY_FOR_CALL_TO_ACTION_1_BACKGROUND_COLOR = "cta_primary_bg_color";
    static final String KEY_FOR_CALL_TO_ACTION_2_TEXT_COLOR = "cta_secondary_text_color";
    static final String KEY_FOR_CALL_TO_ACTION_2_BACKGROUND_COLOR = "cta_secondary_bg_color";
    protected static final String SERVICE_NAME_LOYN = "loyn";
    protected static final String SERVICE_NAME_SILVEREGG = "silver_egg_v2";
    private static final Pattern FILE_EXTENSION_PATTERN = Pattern.compile(IA.LB);
    /**
     * The Z is a quoted literal, so the text carries no offset and getUpdatedAtAsDate sets the
     * zone to UTC itself.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private final String mTitle;
    private final String mBody;
    private final String mImageUrl;
    private final String mCallToAction1;
    private final String mCallToAction1Url;
    private final String mCallToAction1Event;
    private final String mCallToAction1ButtonId;
    private final String mCallToAction2;
    private final String mCallToAction2Url;
    private final String mCallToAction2Event;
    private final String mCallToAction2ButtonId;
    private final String mCloseButtonId;
    private final String mServiceName;
    private final String mUpdatedAt;

    /**
     * The only mutable field; its synchronized accessors make changes visible across threads.
     */
    private ImageStatus mImageStatus = ImageStatus.NOT_LOADED;

    protected final boolean mIsLargeDisplay;

    /**
     * optString gives an empty string for a missing key, so each text field is non-null, and the
     * explicit empty defaults change nothing.
     */
    protected Panel(JSONObject object, boolean isLargeDisplay) throws JSONException {
        mTitle = object.optString("header");
        mBody = object.optString("body");
        mImageUrl = object.optString("image_url");
        mCallToAction1 = object.optString("cta_primary");
        mCallToAction1Url = object.optString("cta_primary_url");
        mCallToAction1Event = object.optString("cta_primary_event");
        mCallToAction1ButtonId = object.optString("cta_primary_button_id", "");
        mCallToAction2 = object.optString("cta_secondary");
        mCallToAction2Url = object.optString("cta_secondary_url");
        mCallToAction2Event = object.optString("cta_secondary_event");
        mCallToAction2ButtonId = object.optString("cta_secondary_button_id", "");
        mCloseButtonId = object.optString("close_button_id", "");
        mServiceName = object.optString("service_name", "");
        mUpdatedAt = object.optString("updated_at", "");
        mIsLargeDisplay = isLargeDisplay;
    }

    /**
     * Maps a message kind to its panel class. htmlString is passed only to the HTML panel, and a
     * kind without a case raises IllegalArgumentException.
     */
    static Panel newPanel(JSONObject object, InAppMessage.Kind kind, boolean isLargeDeive, String htmlString) throws JSONException, IllegalArgumentException {
        switch (kind) {
            case BANNER:
                return new BannerPanel(object, isLargeDeive);
            case OVERLAY:
                return new OverlayPanel(object, isLargeDeive);
            case DIALOG:
                return new DialogPanel(object, isLargeDeive);
            case DIALOG_IMAGE_ONLY:
                return new DialogImageOnlyPanel(object, isLargeDeive);
            case CONTROL_GROUP:
                return new ControlGroupPanel(object, isLargeDeive);
            case HTML:
                return new HtmlMessagePanel(object, isLargeDeive, htmlString);
            default:
                throw new IllegalArgumentException("message: kind value should be in banner, overlay, dialog, dialog_image_only");
        }
    }

    /**
     * Resolves one color. A missing key makes getString throw JSONException, which is reported
     * through Assert.assertFailed. Text that Utils.parseColor rejects with NumberFormatException
     * is only logged. After either failure isValid is false, so the method returns defaultColor
     * rather than the placeholder -1.
     */
    static int parsedCustomizationColor(JSONObject object, String keyString, int defaultColor) {
        boolean isValid = true;
        int parsedColor = -1;
        try {
            String colorString = object.getString(keyString);
            if (colorString == null) {
                throw new JSONException("The color specifying string is null.");
            }
            parsedColor = Utils.parseColor(colorString);
        } catch (JSONException e) {
            Assert.assertFailed("Use default color for because color format of '" + keyString + "' key was something wrong." + e.getMessage());
            isValid = false;
        } catch (NumberFormatException e) {
            Log.v("Use default color for because color format of '" + keyString + "' key was something wrong. " + e.getMessage());
            isValid = false;
        }
        return isValid ? parsedColor : defaultColor;
    }

    /**
     * Base color getters return 0, a fully transparent color int, for any color a panel kind does
     * not define; subclasses override the ones they parse.
     */
    public int getBodyTextColor() {
        return 0;
    }

    public String getBody() {
        return mBody;
    }

    public int getCallToAction1BackgroundColor() {
        return 0;
    }

    public int getCallToAction1TextColor() {
        return 0;
    }

    public String getCallToAction1() {
        return mCallToAction1;
    }

    public String getCallToAction1Event() {
        return mCallToAction1Event;
    }

    public String getCallToAction1ButtonId() {
        return mCallToAction1ButtonId;
    }

    public String getCallToAction1Url() {
        return mCallToAction1Url;
    }

    public int getCallToAction2BackgroundColor() {
        return 0;
    }

    public int getCallToAction2TextColor() {
        return 0;
    }

    public String getCallToAction2() {
        return mCallToAction2;
    }

    public String getCallToAction2Event() {
        return mCallToAction2Event;
    }

    public String getCallToAction2ButtonId() {
        return mCallToAction2ButtonId;
    }

    public String getCallToAction2Url() {
        return mCallToAction2Url;
    }

    public String getCloseButtonId() {
        return mCloseButtonId;
    }

    public int getDialogBackgroundColor() {
        return 0;
    }

    /**
     * Synchronized with setImageStatus, so a status written by one thread is seen by another.
     */
    public synchronized ImageStatus getImageStatus() {
        return mImageStatus;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getTitleTextColor() {
        return 0;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    /**
     * Parses mUpdatedAt as a UTC timestamp such as "2020-01-31T12:34:56.789Z"; empty or
     * malformed text gives null. A new formatter per call, because SimpleDateFormat is not
     * thread-safe.
     */
    public Date getUpdatedAtAsDate() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        // Without this the device's default zone would shift the parsed instant.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            // An empty mUpdatedAt, which comes from a missing updated_at key, throws
            // ParseException and so returns null.
            return sdf.parse(mUpdatedAt);
        } catch (ParseException e) {
            return null;
        }
    }

    public int getWindowBackgroundColor() {
        return 0;
    }

    public boolean hasValidImageUrl() {
        // Checks only for a non-empty string; the URL's form is not validated.
        return getImageUrl() != null && getImageUrl().length() != 0;
    }

    protected boolean isLoynMessage() {
        // Exact, case-sensitive match; the empty default matches no service.
        return SERVICE_NAME_LOYN.equals(mServiceName);
    }

    public boolean isSilverEggMessage() {
        // Same exact match as isLoynMessage, against the other service name.
        return SERVICE_NAME_SILVEREGG.equals(mServiceName);
    }

    /**
     * Synchronized with getImageStatus, so readers on other threads see the new status.
     */
    public synchronized void setImageStatus(ImageStatus status) {
        mImageStatus = status;
    }
}
