package io.repro.android.message.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The panel of a control group's message: nothing is shown.
 */
public class ControlGroupPanel extends Panel {
    /*package*/ ControlGroupPanel(JSONObject object, boolean isLargeDisplay) throws JSONException {
        // Parses only what every panel parses and adds nothing of its own.
        super(object, isLargeDisplay);
    }
}
