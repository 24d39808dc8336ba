/*
 * Robolectric test that runs b.addExtraParams on an empty e and checks the field names in
 * insertion order along with several of their values. StringPoolH.REQUEST_PARAM_KEY is set first,
 * and the expected key list has that value, "orientation", as one of the names.
 */
package com.mbridge.msdk.video.dynview.request;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.mbridge.msdk.foundation.same.net.wrapper.e;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util001.framework.init.StringPoolH;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {
    @Test
    public void addsTheDeviceAndAppFieldsAfterTheBase() {
        // Set before the params are built, because the expected key list includes this value as a
        // field name.
        StringPoolH.REQUEST_PARAM_KEY = "orientation";
        e params = new e();
        new b(RuntimeEnvironment.getApplication()).addExtraParams("https://example.invalid/ad", params);
        // keySet order is compared, so the list also fixes the order in which the fields are
        // added.
        assertEquals(Arrays.asList("ts", "platform", "os_version", "package_name", "app_version_name",
                "app_version_code", "orientation", "model", "brand", "gaid", "gaid2", "network_type",
                "network_str", "language", "timezone", "useragent", "sdk_version", "screen_size",
                "api_level", "abi"), new ArrayList<>(params.keySet()));
        assertEquals("1", params.get("platform"));
        assertEquals(Build.VERSION.RELEASE, params.get("os_version"));
        assertEquals("jp.telroto.trimaglobal", params.get("package_name"));
        assertEquals("3.7.0", params.get("app_version_name"));
        assertEquals("106", params.get("app_version_code"));
        assertEquals(Build.MODEL, params.get("model"));
        assertEquals("", params.get("gaid"));
        assertEquals("MAL_16.8.91", params.get("sdk_version"));
        // Type and label are checked together: type "9" is expected exactly when the label is
        // "wifi", whatever network the environment reports.
        assertEquals(params.get("network_type").equals("9"), params.get("network_str").equals("wifi"));
    }
}
