package io.repro.android.message.data;

import android.webkit.CookieManager;

import io.repro.android.message.model.InAppMessage;

import org.json.JSONObject;

/**
 * Silver Egg recommendations in in-app messages: the domain and merchant the configuration gives,
 * the cookie of that domain, and the parameters a message's page sends.
 */
public final class SilverEggIntegration {
    /**
     * Starts as "", and the setters turn null into "", so the isEmpty checks never meet null.
     */
    private static volatile String sDomain = "";
    private static volatile String sMerchantId = "";

    public static void setDomain(String domain) {
        sDomain = domain == null ? "" : domain;
    }

    public static void setMerchantId(String merchantId) {
        sMerchantId = merchantId == null ? "" : merchantId;
    }

    static String getDomain() {
        return sDomain;
    }

    static String getMerchantId() {
        return sMerchantId;
    }

    public static boolean isSilverEggMessage(InAppMessage message) {
        return message.getPanel() != null && message.getPanel().isSilverEggMessage();
    }

    /** A Silver Egg message needs the domain, the merchant and the domain's cookie. */
    public static boolean hasRequiredParameters(InAppMessage message, String cookie) {
        // All three must be non-empty; a null cookie fails as well.
        return !sDomain.isEmpty() && !sMerchantId.isEmpty() && cookie != null && !cookie.isEmpty();
    }

    /** The cookie of the Silver Egg domain, or null. */
    public static String getCookie() {
        // Without a domain the cookie manager is never asked.
        if (sDomain.isEmpty()) {
            return null;
        }
        try {
            return CookieManager.getInstance().getCookie(sDomain);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isSilverEggParameters(JSONObject data) {
        // Either key counts here, even with an empty value.
        return data.has("silverEggProd") || data.has("silverEggCref");
    }

    public static boolean hasValidSilverEggParameters(JSONObject data) {
        // Both must be non-empty strings; optString gives "" for a missing key, so a missing key
        // fails.
        return !data.optString("silverEggProd").isEmpty() && !data.optString("silverEggCref").isEmpty();
    }
}
