/*
 * Each protected hook packs its arguments in a fixed order (data, view, optional argument,
 * activity) into a list and dispatches it under an event name. The WithArg variants reuse the
 * plain event names, so a sink tells them apart only by the list's length: four items instead of
 * three. Subclasses must supply getLogTag.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * The base of the view trackers: their events go to the SDK's action sink, by the event's name,
 * with its data, view, argument (where it has one) and activity.
 */
public abstract class TrackerBase {

    protected abstract String getLogTag(Object view);

    /**
     * Arrays.asList wraps the varargs array as given, so a null argument stays in the list as a
     * null entry.
     */
    private static void dispatch(String event, Object... args) {
        // The sink is looked up on every call. Events raised while the controller has no sink are
        // dropped, not queued.
        ActionSink sink = SdkController.getInstance().getActionSink();
        if (sink != null) {
            sink.dispatch(event, Arrays.asList(args));
        }
    }

    protected void onStart(JSONObject data, Object view, Object activity) {
        dispatch("onStart", data, view, activity);
    }

    protected void onStop(JSONObject data, Object view, Object activity) {
        dispatch("onStop", data, view, activity);
    }

    protected void onStopWithArg(JSONObject data, Object view, Object arg, Object activity) {
        dispatch("onStop", data, view, arg, activity);
    }

    protected void onError(JSONObject data, Object view, Object activity) {
        dispatch("onError", data, view, activity);
    }

    protected void onErrorWithArg(JSONObject data, Object view, Object arg, Object activity) {
        dispatch("onError", data, view, arg, activity);
    }

    protected void onLoad(JSONObject data, Object view, Object activity) {
        dispatch("onLoad", data, view, activity);
    }

    protected void onFinish(JSONObject data, Object view, Object activity) {
        dispatch("onFinish", data, view, activity);
    }

    protected void onFinishWithArg(JSONObject data, Object view, Object arg, Object activity) {
        dispatch("onFinish", data, view, arg, activity);
    }
}
