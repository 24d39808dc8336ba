/*
 * Parses a JSON manifest string into a version string and two lists of resources, sorting each
 * entry by its numeric type. fromJson fills a new manifest through its setters and converts each
 * array element with Resource.fromJson; the getters then expose the stored lists. Entries of type
 * 1 go to the secondary list and entries of type 2 go to the primary list, which holds at most
 * ten. Entries of any other type are dropped.
 */
package com.bytedance.sdk.openadsdk.resource.manifest;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceManifest {
    private String version;

    private List<Resource> primaryResources;

    private List<Resource> secondaryResources;

    /**
     * Returns null for null or empty input and for text that is not a JSON object. Otherwise both
     * lists are set and non-null, though they may be empty. A missing "version" becomes an empty
     * string through optString.
     */
    public static ResourceManifest fromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            final JSONObject manifestJson = new JSONObject(jsonString);
            final ResourceManifest resourceManifest = new ResourceManifest();
            String version = manifestJson.optString("version");
            resourceManifest.setVersion(version);
            // optJSONArray gives null when "resources" is missing or is not an array, and both
            // lists then stay empty.
            final JSONArray resourceArray = manifestJson.optJSONArray("resources");
            final List<Resource> primaryResources = new ArrayList<ResourceManifest.Resource>();
            final List<Resource> secondaryResources = new ArrayList<ResourceManifest.Resource>();
            if (resourceArray != null && resourceArray.length() > 0) {
                for (int i = 0; i < resourceArray.length(); i++) {
                    // optJSONObject gives null for elements that are not objects, and
                    // Resource.fromJson passes that null back, so such elements are skipped.
                    final Resource resource = Resource.fromJson(resourceArray.optJSONObject(i));
                    if (resource != null) {
                        if (resource.type == 1) {
                            secondaryResources.add(resource);
                        } else if (resource.type == 2) {
                            // Only the first ten type-2 entries in array order are kept; with
                            // twelve such entries, the last two are dropped. Type-1 entries have
                            // no limit.
                            if (primaryResources.size() < 10) {
                                primaryResources.add(resource);
                            }
                        }
                    }
                }
            }
            resourceManifest.setSecondaryResources(secondaryResources);
            resourceManifest.setPrimaryResources(primaryResources);
            return resourceManifest;
        } catch (JSONException e) {
            return null;
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSecondaryResources(List<Resource> secondaryResources) {
        this.secondaryResources = secondaryResources;
    }

    public List<Resource> getPrimaryResources() {
        return primaryResources;
    }

    public String getVersion() {
        return version;
    }


    public List<Resource> getSecondaryResources() {
        return secondaryResources;
    }

    public void setPrimaryResources(List<Resource> primaryResources) {
        this.primaryResources = primaryResources;
    }

    public static class Resource {
        private String url;

        private String md5;

        private int type;

        public static Resource fromJson(JSONObject resource) {
            if (resource == null) {
                return null;
            }
            final Resource resourceElement = new Resource();
            resourceElement.url = resource.optString("url");
            resourceElement.md5 = resource.optString("md5");
            // A missing or non-numeric "type" reads as 0, which matches neither list.
            resourceElement.type = resource.optInt("type");
            return resourceElement;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public boolean equals(Object obj) {
            // Two resources are equal when both url and md5 are non-null and match, so the same
            // url with a different md5 counts as a different resource. Any other object type falls
            // back to Object.equals, which compares identity.
            if (obj instanceof Resource) {
                if (url != null && url.equals(((Resource) obj).url) && md5 != null && md5.equals(((Resource) obj).md5)) {
                    return true;
                } else {
                    return false;
                }
            }
            return super.equals(obj);
        }
    }
}
