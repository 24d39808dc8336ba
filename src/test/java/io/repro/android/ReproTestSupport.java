package io.repro.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;

import reproserver.ReproServer;
import util001.framework.init.IA;
import util001.framework.init.StringPoolI;

/**
 * Joins the SDK to the test's application with a token that the stand-in server knows, and runs
 * an activity of the app's own task through its lifecycle, as the app does.
 */
final class ReproTestSupport {
    final Application app = RuntimeEnvironment.getApplication();
    final ReproServer server;
    final ReproServer.App serverApp;
    ActivityController<Activity> activity;

    /**
     * Runs on every construction, so the format strings are set before any test calls setup().
     */
    ReproTestSupport() throws Exception {
        // The SDK's hidden format strings, given values of the tests' own (GUIDE.md).
        StringPoolI.BYTE_FORMAT = "%02x";
        StringPoolI.COUNT_KEY_FORMAT = "%s.count";
        StringPoolI.ID_KEY_FORMAT = "%s.id.%d";
        StringPoolI.TRACKED_AT_KEY_FORMAT = "%s.tracked_at.%d";
        StringPoolI.countKeyFormat = "%s.count";
        StringPoolI.fieldKeyFormat = "%s.%d.%s";
        IA.LB = "\\.(png|jpe?g|gif|webp)$";
        server = ReproServer.get();
        // A random token gives each instance its own app on the server, so counts and event
        // lookups by token see only this test's traffic.
        serverApp = server.addApp("token-" + UUID.randomUUID());
    }

    /**
     * Returns this so it chains on the constructor; a test that needs another token skips it and
     * calls Repro.setup itself.
     */
    ReproTestSupport setup() {
        Repro.setup(app, serverApp.token);
        return this;
    }

    /** Brings an activity to the front, so that a session starts, and waits until it is active. */
    void startSession() {
        resumeActivity();
        await(() -> Session.getState() == Session.State.ACTIVE);
    }

    void resumeActivity() {
        activity = Robolectric.buildActivity(Activity.class);
        // The activity manager lists one app task whose id is the activity's task id, so the SDK
        // finds the activity in the app's own task. This is set before create(), so it is in place
        // when the lifecycle callbacks run.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.id = activity.get().getTaskId();
        Shadows.shadowOf(task).setTaskInfo(info);
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));
        activity.create().start().resume();
    }

    /** Sends the app to the background and waits until its session has stopped. */
    void stopSession() {
        activity.pause().stop();
        await(() -> Session.getState() == Session.State.INACTIVE);
    }

    /** The events named name that the server received from this app. */
    List<JSONObject> events(String name) {
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject chunk : server.eventChunks) {
            JSONArray array = chunk.optJSONArray("events");
            // The token test sits in the loop condition, so another app's chunk is skipped before
            // its events array is read; a matching chunk without one throws.
            for (int i = 0; serverApp.token.equals(chunk.optString("token")) && i < array.length(); i++) {
                if (name.equals(array.optJSONObject(i).optString("name"))) {
                    events.add(array.optJSONObject(i));
                }
            }
        }
        return events;
    }

    /** Waits until the server received an event named name from this app; returns the first. */
    JSONObject awaitEvent(String name) {
        await(() -> !events(name).isEmpty());
        // The wait guarantees that the list is not empty here.
        return events(name).get(0);
    }

    /**
     * Checks every 20 ms for up to 20 s, then fails with "timed out". Between checks it runs the
     * main looper's queued work, so main-thread tasks the SDK posts still run while the test
     * waits. A condition that is already true returns at once.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
