/*
 * Robolectric tests of ResourceManifest.fromJson: reading the version, splitting resources into
 * primary and secondary lists, and handling missing or unparseable input.
 */
package com.bytedance.sdk.openadsdk.resource.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceManifestTest {
    @Test
    public void splitsResourcesByType() throws Exception {
        // Fourteen entries in all: one string that isn't an object, one of type 1, one of type 3
        // and twelve of type 2. The assertions expect 10 primary and 1 secondary, so not every
        // entry ends up in a list.
        JSONArray resources = new JSONArray().put("not an object").put(resource(1)).put(resource(3));
        for (int i = 0; i < 12; i++) {
            resources.put(resource(2));
        }
        ResourceManifest manifest = ResourceManifest.fromJson(
                new JSONObject().put("version", "7").put("resources", resources).toString());
        assertEquals("7", manifest.getVersion());
        assertEquals(10, manifest.getPrimaryResources().size());
        assertEquals(1, manifest.getSecondaryResources().size());
    }

    @Test
    public void missingResourcesGiveEmptyListsAndBadJsonNull() {
        // With no "resources" key, both lists come back empty rather than null.
        ResourceManifest manifest = ResourceManifest.fromJson("{\"version\":\"1\"}");
        assertTrue(manifest.getPrimaryResources().isEmpty());
        assertTrue(manifest.getSecondaryResources().isEmpty());
        // An empty string and malformed JSON both give null rather than throwing.
        assertNull(ResourceManifest.fromJson(""));
        assertNull(ResourceManifest.fromJson("{not json"));
    }

    private static JSONObject resource(int type) throws Exception {
        // The example.invalid domain is reserved and never resolves, so no resource is fetched.
        return new JSONObject().put("type", type).put("url", "https://example.invalid/" + type);
    }
}
