/*
 * Makes deep copies of JSON objects and arrays by printing them to text and parsing it back, so
 * nested objects and arrays in the copy are new instances. Null gives null, and a parse failure
 * gives an empty object or array.
 */
package io.repro.android.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deep copies of JSON values.
 */
public final class JSONUtils {

    public static JSONObject cloneDeeply(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONArray cloneDeeply(JSONArray json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json.toString());
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
