/*
 * Keeps one app user's profile as a JSON object of typed entries, loads it from SharedPreferences,
 * and writes each change back to disk while reporting it as a tracking event. The constructor
 * fixes the user ID and posts a task to ReproThread. That task reads the V1, V2 and V3 preference
 * files into the profile, first for an anonymous previous user when one is being merged and then
 * for the user itself. Each setter wraps its argument in a Value subclass, and setProfile
 * validates it on the calling thread before posting the update, the track call and the disk write
 * to ReproThread. Every read and write of the profile object happens under profileLock, and
 * getClonedProfile blocks its caller until a posted task has copied the profile. V2 and V3 files
 * store each value as a string set with one type element and one value element.
 */
package io.repro.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

import io.repro.android.user.UserProfileGender;
import io.repro.android.user.UserProfilePrefecture;
import io.repro.android.util.JSONUtils;
import io.repro.android.util.WhitespaceRemover;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import util001.framework.init.StringPoolI;

/* package */
final class User {
    /* package */
    static final String SHARED_PREFERENCE_NAME_PREFIX_V1 = "io.repro.user.";
    /* package */
    static final String SHARED_PREFERENCE_NAME_PREFIX_V2 = "io.repro.user.v2.";
    /* package */
    static final String SHARED_PREFERENCE_NAME_PREFIX_V3 = "io.repro.user.v3.";
    /**
     * User ID used whenever the constructor receives a null or empty ID. Merging into a new user
     * happens only when the previous user has this ID.
     */
    private static final String ANONYMOUS_UID = "anonymous";
    /**
     * Upper bound on profile key length, checked by validate. A 256-character key is rejected and
     * never stored.
     */
    private static final int PROFILE_KEY_LENGTH_MAX = 255;
    /* package */
    static final String PROFILE_NAME_AGE = "___repro___age";
    /* package */
    static final String PROFILE_NAME_DATE_OF_BIRTH = "___repro___date_of_birth";
    /* package */
    static final String PROFILE_NAME_EMAIL_ADDRESS = "___repro___email_address";
    /* package */
    static final String PROFILE_NAME_GENDER = "___repro___gender";
    /* package */
    static final String PROFILE_NAME_LAST_SESSION_DATE = "___repro___last_session_date";
    /* package */
    static final String PROFILE_NAME_LOCALE = "___repro___locale";
    /* package */
    static final String PROFILE_NAME_RESIDENCE_PREFECTURE = "___repro___residence_prefecture";
    /* package */
    static final String PROFILE_NAME_TESTER_CANDIDATE_DATE = "___repro___tester_candidate_date";
    /* package */
    static final String PROFILE_NAME_TIME_ZONE = "___repro___time_zone";
    /**
     * Either ANONYMOUS_UID or the given ID cut to at most 191 characters by trimUid. Its hash
     * names the V3 preference file.
     */
    private final String mUID;
    /**
     * Caches the formatted SHA-1 digest for each user ID, so repeated loads and saves for the same
     * ID hash only once.
     */
    private final Map<String, String> mHashedUIDs = new HashMap<String, String>();
    /**
     * Maps each profile key to an object of the form {"type": ..., "value": ...}, as produced by
     * Value.toJSONObject. Later loads and sets overwrite earlier entries with the same key.
     */
    private JSONObject profile = new JSONObject();
    /**
     * Holds the last deep copy made by getClonedProfile. It is written on ReproThread and read by
     * the waiting caller.
     */
    private JSONObject clonedProfile = null;
    /**
     * Guards profile during loading, setting, dumping and cloning, since those run both on
     * ReproThread and on the caller's thread.
     */
    private final Object profileLock = new Object();

    /* package */
    User(String uid) {
        // Constructing without a previous user means no merge takes place.
        this(uid, null);
    }

    /* package */
    User(String uid, User prevUser) {
        // Only a null or empty ID becomes anonymous. Any other ID is kept, trimmed to the length
        // limit.
        if (uid == null || uid.isEmpty()) {
            mUID = ANONYMOUS_UID;
        } else {
            mUID = trimUid(uid);
        }

        // an anonymous previous user is merged into a newly identified user
        String oldUserIdForMerge = (uid != null && !uid.isEmpty() && prevUser != null && prevUser.mUID.equals(ANONYMOUS_UID)) ? prevUser.mUID : null;
        // Loading runs on ReproThread, so the constructor returns before the profile is filled.
        // Work posted later by setProfile or getClonedProfile touches the same profile under
        // profileLock.
        ReproThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (profileLock) {
                    // first load the profile from saved user's shared
                    // preference as `old` user data that would be merged to the
                    // profile of the new user
                    if (oldUserIdForMerge != null) {
                        // For each user, V1 is read first and V3 last. When the same key exists in
                        // several formats, the newest format's value wins.
                        loadProfileV1(oldUserIdForMerge);
                        loadProfileV2(oldUserIdForMerge);
                        loadProfileV3(oldUserIdForMerge);
                        Log.d("Merge user profile(id=" + oldUserIdForMerge + ")");
                    }

                    // then load new user's profiles from SharedPreferences
                    // so that new user data can overwrite old user data
                    loadProfileV1(mUID);
                    // The same three loads run for the current user, replacing any keys already
                    // taken from the anonymous user. For example, an anonymous age of 20 and a
                    // stored age of 30 leave 30.
                    loadProfileV2(mUID);
                    loadProfileV3(mUID);
                    Log.d("Load user profile(id=" + mUID + "): " + String.valueOf(profile));

                    // save the merged profile onto disk
                    if (oldUserIdForMerge != null) { // if merging user profiles
                        // Only a merged result is written back, to the new user's V3 file. A plain
                        // load leaves disk as it was.
                        saveToFile();
                    }
                }
            }
        });
    }

    /**
     * Turns the digest into text by formatting each byte with the shared BYTE_FORMAT pattern under
     * the US locale and joining the pieces in order.
     */
    private String byteToHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte byteValue : b) {
            sb.append(String.format(Locale.US, StringPoolI.BYTE_FORMAT, byteValue));
        }
        return sb.toString();
    }

    /**
     * Returns the cached text when present. Otherwise it hashes the ID's bytes in the platform
     * default charset with SHA-1, formats the 20-byte result through byteToHexString and caches
     * it. The result, not the raw ID, becomes the V3 file name suffix.
     */
    private String getHashedUserID(String uid) throws NoSuchAlgorithmException {
        String hashedUID = mHashedUIDs.get(uid);
        if (hashedUID != null) {
            return hashedUID;
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        byte[] rawUID = digest.digest(uid.getBytes());
        hashedUID = byteToHexString(rawUID);
        mHashedUIDs.put(uid, hashedUID);

        return hashedUID;
    }

    // load profile stored with the V1 format
    private void loadProfileV1(String uid) {
        try {
            // V1 files are named with the raw ID. An IllegalArgumentException from
            // getSharedPreferences ends this load quietly with a verbose log instead of the
            // failure assertion.
            SharedPreferences pref = null;
            try {
                pref = Utils.getApplication().getSharedPreferences(SHARED_PREFERENCE_NAME_PREFIX_V1 + uid, Context.MODE_PRIVATE);
            } catch (IllegalArgumentException e) {
                Log.v("Failed to get shared preference", e);
                return;
            }
            Map<String, ?> map = pref.getAll();
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                Object value = entry.getValue();
                // V1 stores plain strings, so every non-string entry is skipped. Each string
                // becomes a StringValue, e.g. "plan" = "gold" turns into
                // {"type":"string","value":"gold"}.
                if (value == null || !(value instanceof String)) {
                    continue;
                }
                String key = entry.getKey();
                profile.put(key, (new StringValue((String) value)).toJSONObject());
            }
        } catch (Exception e) {
            Assert.assertFailed("Failed to load profile");
        }
    }

    // load profile stored with the V2 format
    private void loadProfileV2(String uid) {
        try {
            SharedPreferences pref = null;
            try {
                pref = Utils.getApplication().getSharedPreferences(SHARED_PREFERENCE_NAME_PREFIX_V2 + uid, Context.MODE_PRIVATE);
            } catch (IllegalArgumentException e) {
                Log.v("Failed to get shared preference", e);
                return;
            }
            // V2 uses the same type/value string sets as V3, decoded by Value.load. Only the file
            // name differs: its suffix is the raw ID.
            Map<String, Value<?>> map = Value.load(pref);
            for (Map.Entry<String, Value<?>> entry : map.entrySet()) {
                profile.put(entry.getKey(), entry.getValue().toJSONObject());
            }
        } catch (Exception e) {
            Assert.assertFailed("Failed to load profile");
        }
    }

    // load profile stored with the V3 format
    private void loadProfileV3(String uid) {
        try {
            // V3 file names carry the hashed ID. Any failure here, including a missing SHA-1
            // algorithm, lands in the assertion below.
            SharedPreferences pref = Utils.getApplication().getSharedPreferences(SHARED_PREFERENCE_NAME_PREFIX_V3 + getHashedUserID(uid), Context.MODE_PRIVATE);
            Map<String, Value<?>> map = Value.load(pref);
            for (Map.Entry<String, Value<?>> entry : map.entrySet()) {
                profile.put(entry.getKey(), entry.getValue().toJSONObject());
            }
        } catch (Exception e) {
            Assert.assertFailed("Failed to load profile");
        }
    }

    /**
     * Writes every entry of the in-memory profile to the current user's V3 file as a type/value
     * string set. The constructor calls it, inside profileLock, only after a merge.
     */
    private void saveToFile() {
        SharedPreferences.Editor editor = null;
        try {
            editor = Utils.getApplication().getSharedPreferences(SHARED_PREFERENCE_NAME_PREFIX_V3 + getHashedUserID(mUID), Context.MODE_PRIVATE).edit();
        } catch (NoSuchAlgorithmException e) {
            Assert.assertFailed("Failed to save user profile to sharedprefrences", e);
        }
        // If hashing failed, the editor stays null and nothing is written.
        if (editor == null) {
            return;
        }

        Iterator<String> it = profile.keys();
        while (it.hasNext()) {
            String key = it.next();

            Value value = null;
            try {
                // Each entry is rebuilt as a Value so that toSet can produce the on-disk form. A
                // type unknown to fromJSONObject gives null, which only raises an assertion and
                // leaves that key unwritten.
                value = Value.fromJSONObject(profile.getJSONObject(key));
            } catch (JSONException e) {
                Assert.assertFailed("invalid json object", e);
            }

            if (value != null) {
                Set<String> set = value.toSet();
                editor.putStringSet(key, set);
            } else {
                Assert.assertFailed("value is null for key: " + key);
            }
        }

        // this is a blocking call
        editor.commit();
    }

    /**
     * Shared path behind every setter. Reserved keys pass ignoreReservedProfileNames as true,
     * which skips whitespace removal and the reserved-prefix check; custom keys go through both.
     */
    private void setProfile(String rawKey, final Value<?> value, boolean ignoreReservedProfileNames) {
        final String key = ignoreReservedProfileNames ? rawKey : WhitespaceRemover.remove(rawKey, WhitespaceRemover.TargetType.UserProfileKey);

        // validate key names
        if (!validate(key, value, ignoreReservedProfileNames)) {
            // Invalid keys or values are logged by validate and dropped here, on the caller's
            // thread, before anything is posted.
            return;
        }

        Log.d("Set user profile: " + key + " = " + value);

        // save to file
        ReproThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // check conflict
                    boolean conflicts;
                    // Comparing and writing under one lock keeps another task from changing the
                    // key between the two steps.
                    synchronized (profileLock) {
                        // True when the key already holds an equal Value, e.g. setting an int 30
                        // twice gives true the second time. An int 30 after a decimal 30.0 gives
                        // false because the type names differ.
                        conflicts = valueIsTheSameAsBefore(key, value);
                        profile.put(key, value.toJSONObject());
                    }

                    // send user profile operation
                    if (!key.equals(PROFILE_NAME_LOCALE) && !key.equals(PROFILE_NAME_TIME_ZONE) && !key.equals(PROFILE_NAME_LAST_SESSION_DATE)) {
                        // Locale, time zone and last session date are stored but never sent as
                        // set-user-profile events. Every other key is tracked with its key, type
                        // and value, plus the flag computed above.
                        Map<String, Object> profileMap = value.toTrackMap(key);
                        if (profileMap != null) {
                            Tracker.trackInternalEventSetUserProfile(profileMap, conflicts);
                        } else {
                            Log.e("Failed to create user profile track event.");
                        }
                    }

                    // The single changed key is then written to the current user's V3 file. Any
                    // exception in this task, hashing included, is only logged.
                    SharedPreferences pref = Utils.getApplication().getSharedPreferences(SHARED_PREFERENCE_NAME_PREFIX_V3 + getHashedUserID(mUID), Context.MODE_PRIVATE);
                    pref.edit().putStringSet(key, value.toSet()).commit();
                } catch (Exception e) {
                    Log.e("Failed to set profile");
                }
            }
        });
        return;
    }

    /**
     * IDs of up to 191 characters are kept as they are, and longer ones are cut to their first
     * 191, with both forms logged. Null and empty pass through unchanged. A 200-character ID
     * therefore keeps characters 0 to 190.
     */
    static String trimUid(String originalUid) {
        if (originalUid == null || originalUid.isEmpty()) {
            return originalUid;
        }
        final int USER_ID_LENGTH_MAX = 191;
        if (originalUid.length() <= USER_ID_LENGTH_MAX) {
            return originalUid;
        }

        String trimmedUid = originalUid.substring(0, USER_ID_LENGTH_MAX);
        String errorMessage = "Too long user id : The user id must be shorter than " + USER_ID_LENGTH_MAX + " characters. It is trimmed to fit within " + USER_ID_LENGTH_MAX + " characters.\n" +
                "original: '" + originalUid + "'\n" +
                "trimmed:  '" + trimmedUid + "'";
        Log.e(errorMessage);
        return trimmedUid;
    }

    //
    // profile
    //

    private boolean validate(String key, Value<?> value, boolean ignoreReservedProfileNames) {
        // Checks run in this order and stop at the first failure: empty key, reserved prefix, key
        // length, then the Value's own rule.
        if (key == null || key.isEmpty()) {
            Log.e("Validation failed for User Profile: key = " + key + ", value = " + value + ": The key of User Profile can't be empty");
            return false;
        }
        // Custom keys may not use the reserved prefix, so "___repro___age" passed through
        // setProfile(String, Integer) is rejected, while setAge reaches the same key.
        if (!ignoreReservedProfileNames && key.startsWith("___repro___")) {
            Log.e("Validation failed for User Profile: key = " + key + ", value = " + value + ": The key of User Profile can't start with \"___repro___\"");
            return false;
        }
        if (key.length() > PROFILE_KEY_LENGTH_MAX) {
            Log.e("Validation failed for User Profile: key = " + key + ", value = " + value + ": The length of the key of User Profile must be lower than or equals to " + PROFILE_KEY_LENGTH_MAX);
            return false;
        }
        StringBuffer error = new StringBuffer();
        // Each subclass appends its reason to the buffer when it returns false, and that text ends
        // the log line.
        if (!value.validate(error)) {
            Log.e("Validation failed for User Profile: key = " + key + ", value = " + value + ": " + error.toString());
            return false;
        }
        return true;
    }

    /**
     * Looks up the stored entry without throwing. A missing key, an entry fromJSONObject cannot
     * rebuild, or a different type or value all give false.
     */
    private boolean valueIsTheSameAsBefore(String key, Value<?> value) {
        JSONObject savedValue = profile.optJSONObject(key);
        if (savedValue == null) {
            return false;
        }

        Value saved = Value.fromJSONObject(savedValue);
        if (saved == null || !saved.equals(value)) {
            return false;
        }

        return true;
    }

    // the returned json is in simple key-value format
    /* package */
    JSONObject dumpKeyValueStyleUserProfile() {
        // Flattens each entry to its "value" field, e.g. {"age":{"type":"int","value":30}} becomes
        // {"age":30}. An entry without that field is logged and left out. Unlike getClonedProfile,
        // this reads the profile directly on the caller's thread, under the lock.
        JSONObject dump = new JSONObject();
        synchronized (profileLock) {
            Iterator<String> keyIterator = profile.keys();
            for (; keyIterator.hasNext(); ) {
                String key = keyIterator.next();
                try {
                    Object value = profile.getJSONObject(key).get("value");
                    dump.put(key, value);
                } catch (JSONException e) {
                    Log.e("Failed to parse user profiles.", e);
                }
            }
            return dump;
        }
    }

    /* package */
    JSONObject getClonedProfile() {
        // The latch lets the caller wait until ReproThread has made the copy inside profileLock.
        final CountDownLatch cloneCompleteLatch = new CountDownLatch(1);
        ReproThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (profileLock) {
                    clonedProfile = JSONUtils.cloneDeeply(profile);
                    cloneCompleteLatch.countDown();
                }
            }
        });
        try {
            cloneCompleteLatch.await();
        } catch (InterruptedException e) {
            Log.e("Synchronization for profile cloning failed.");
        }

        // If the wait is interrupted, this returns whatever clonedProfile holds at that moment,
        // which may be null or an earlier copy.
        return clonedProfile;
    }

    /* package */
    void setAge(int age) {
        // Reserved setters pass true, so their ___repro___ keys are accepted.
        setProfile(PROFILE_NAME_AGE, new IntegerValue(age), true);
    }

    /* package */
    void setDateOfBirth(Date dateOfBirth) {
        setProfile(PROFILE_NAME_DATE_OF_BIRTH, new DateValue(dateOfBirth), true);
    }

    /* package */
    void setEmailAddress(String emailAddress) {
        setProfile(PROFILE_NAME_EMAIL_ADDRESS, new EmailAddressValue(emailAddress), true);
    }

    /* package */
    void setGender(UserProfileGender gender) {
        setProfile(PROFILE_NAME_GENDER, new GenderValue(gender), true);
    }

    /* package */
    void setLastSessionDate(Date lastSessionDate) {
        setProfile(PROFILE_NAME_LAST_SESSION_DATE, new DateValue(lastSessionDate), true);
    }

    /* package */
    void setLocale() {
        // Builds a tag from the default locale as language, then "-" and script, then "-" and
        // country, skipping empty parts. Language "zh", script "Hant" and country "TW" give
        // "zh-Hant-TW"; "en" with "US" gives "en-US".
        Locale locale = Locale.getDefault();
        String localeCode = "";
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (language != null && !language.isEmpty()) {
            localeCode += language;
        }
        String script = locale.getScript();
        if (script != null && !script.isEmpty()) {
            localeCode += "-" + script;
        }
        if (country != null && !country.isEmpty()) {
            localeCode += "-" + country;
        }
        // An empty tag sets nothing. A tag that does not match LocaleValue's pattern, such as
        // "-US" from an empty language, is rejected by validation.
        if (!localeCode.isEmpty()) {
            setProfile(PROFILE_NAME_LOCALE, new LocaleValue(localeCode), true);
        }
    }

    /* package */
    void setProfile(String key, Double value) {
        // Custom setters pass false, so the key is whitespace-stripped and may not use the
        // reserved prefix.
        setProfile(key, new DecimalValue(value), false);
    }

    /* package */
    void setProfile(String key, Integer value) {
        setProfile(key, new IntegerValue(value), false);
    }

    /* package */
    void setProfile(String key, String value) {
        setProfile(key, new StringValue(value), false);
    }

    /* package */
    void setProfile(String key, Date value) {
        setProfile(key, new DateValue(value), false);
    }

    /* package */
    void setResidencePrefecture(UserProfilePrefecture prefecture) {
        setProfile(PROFILE_NAME_RESIDENCE_PREFECTURE, new PrefectureValue(prefecture), true);
    }

    /* package */
    void setTesterCandidateDate(Date testerCandidateDate) {
        setProfile(PROFILE_NAME_TESTER_CANDIDATE_DATE, new DateValue(testerCandidateDate), true);
    }

    /* package */
    void setTimeZone() {
        // Stores the default time zone ID, e.g. "Asia/Tokyo", as a plain string entry. An empty ID
        // sets nothing.
        TimeZone timeZone = TimeZone.getDefault();

        String timeZoneId = "";
        if (timeZone != null) {
            timeZoneId = timeZone.getID();
        }
        if (!timeZoneId.isEmpty()) {
            setProfile(PROFILE_NAME_TIME_ZONE, new StringValue(timeZoneId), true);
        }
    }

    /**
     * Typed profile value holding a type name and a payload. It converts between the in-memory
     * JSON form, the on-disk string set and the tracking map, and each subclass supplies validate.
     */
    private abstract static class Value<T> {
        /**
         * Prefixes that tell the two elements of a stored set apart, so their order within the set
         * does not matter.
         */
        private static final String VALUE_PREFIX = "value:";
        private static final String TYPE_PREFIX = "type:";
        protected final String type;
        protected final T value;

        Value(String type, T value) {
            this.type = type;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Value)) {
                return false;
            }
            Value casted = (Value) o;

            // Two values are equal only when their type names match and Utils.equals finds the
            // payloads equal. A null type on either side raises an assertion and yields false.
            if (type != null && casted.type != null) {
                if (type.equals(casted.type)) {
                    return Utils.equals(value, casted.value);
                }
            } else {
                Assert.assertFailed("User Profile type was null.");
            }

            return false;
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        /**
         * Rebuilds a Value from the JSON form. Only the four base type names are known, so gender,
         * locale, email and prefecture entries come back as StringValue. Any other type gives
         * null, as does a missing field, after an assertion.
         */
        static Value<?> fromJSONObject(JSONObject obj) {
            try {
                String type = (String) obj.get("type");
                switch (type) {
                    case StringValue.TYPE_NAME:
                        return new StringValue(obj.getString("value"));
                    case IntegerValue.TYPE_NAME:
                        return new IntegerValue(obj.getInt("value"));
                    case DecimalValue.TYPE_NAME:
                        return new DecimalValue(obj.getDouble("value"));
                    case DateValue.TYPE_NAME:
                        return new DateValue(obj.getString("value"));
                    default:
                        break;
                }
            } catch (JSONException e) {
                Assert.assertFailed("unknown format of Value", e);
            }

            return null;
        }

        /**
         * Decodes every set-valued preference into a Value, e.g. {"type:int","value:30"} becomes
         * IntegerValue(30). Entries that are not sets, or that lack either prefix, are skipped.
         */
        static Map<String, Value<?>> load(SharedPreferences pref) {
            Map<String, Value<?>> m = new HashMap<String, Value<?>>();

            Map<String, ?> map = pref.getAll();
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                Object value = entry.getValue();
                if (value == null || !(value instanceof Set)) {
                    continue;
                }

                @SuppressWarnings("unchecked")
                Set<Object> set = (Set<Object>) value;

                String type = null;
                String rawValue = null;
                // If a set holds several strings with the same prefix, the last one met in
                // iteration wins.
                for (Object elem : set) {
                    if (elem == null || !(elem instanceof String)) {
                        continue;
                    }
                    String str = (String) elem;

                    if (str.startsWith(TYPE_PREFIX)) {
                        type = str.substring(TYPE_PREFIX.length());
                    } else if (str.startsWith(VALUE_PREFIX)) {
                        rawValue = str.substring(VALUE_PREFIX.length());
                    }
                }

                if (type == null || rawValue == null) {
                    continue;
                }

                // Unknown type names are skipped. A number that fails to parse throws out of load,
                // so the caller gets nothing from that file.
                switch (type) {
                    case StringValue.TYPE_NAME:
                        m.put(entry.getKey(), new StringValue(rawValue));
                        break;
                    case IntegerValue.TYPE_NAME:
                        m.put(entry.getKey(), new IntegerValue(Integer.parseInt(rawValue)));
                        break;
                    case DecimalValue.TYPE_NAME:
                        m.put(entry.getKey(), new DecimalValue(Double.parseDouble(rawValue)));
                        break;
                    case DateValue.TYPE_NAME:
                        m.put(entry.getKey(), new DateValue(rawValue));
                        break;
                    default:
                        break;
                }
            }
            return m;
        }

        /**
         * Returns false, and appends a reason to errorMessage, when the value may not be stored.
         */
        abstract boolean validate(StringBuffer errorMessage);

        boolean isNull() {
            if (value == null) {
                return true;
            }
            return false;
        }

        /**
         * Builds the JSON form {"type": type, "value": value}, or returns null when the payload is
         * null.
         */
        JSONObject toJSONObject() throws JSONException {
            if (isNull()) {
                return null;
            }
            return (new JSONObject()).put("type", type).put("value", value);
        }

        /**
         * Builds the on-disk form, e.g. DecimalValue(1.5) gives {"type:decimal", "value:1.5"}, or
         * returns null when the payload is null. The set is an anonymous HashSet subclass filled
         * in its initializer.
         */
        Set<String> toSet() {
            if (isNull()) {
                return null;
            }

            return new HashSet<String>() {
                {
                    add(TYPE_PREFIX + type);
                    add(VALUE_PREFIX + value.toString());
                }
            };
        }

        /**
         * Builds the event payload with key, type and value, or returns null when any of them is
         * missing.
         */
        Map<String, Object> toTrackMap(final String key) {
            if (isNull() || key == null || type == null || value == null) {
                return null;
            }
            return new HashMap<String, Object>() {
                {
                    put("key", key);
                    put("type", type);
                    put("value", value);
                }
            };
        }

        @Override
        public String toString() {
            // Log text such as "30(int)".
            return "" + value + "(" + type + ")";
        }
    }

    /**
     * Plain string entry. It is also the base of the gender, locale, prefecture and email values,
     * which therefore share the "string" type name.
     */
    private static class StringValue extends Value<String> {
        static final String TYPE_NAME = "string";
        /**
         * Values longer than 255 characters are rejected; exactly 255 passes.
         */
        private static final int PROFILE_VALUE_LENGTH_MAX = 255;

        StringValue(String value) {
            super(TYPE_NAME, value);
        }

        @Override
        boolean validate(StringBuffer errorMessage) {
            if (value == null) {
                errorMessage.append("The value of User Profile can't be null");
                return false;
            }

            if (value.length() > PROFILE_VALUE_LENGTH_MAX) {
                errorMessage.append("The length of the value of User Profile must be lower than or equals to ").append(PROFILE_VALUE_LENGTH_MAX);
                return false;
            }

            return true;
        }
    }

    /**
     * Integer entry; its validation rejects only null.
     */
    private static class IntegerValue extends Value<Integer> {
        static final String TYPE_NAME = "int";

        IntegerValue(Integer value) {
            super(TYPE_NAME, value);
        }

        @Override
        boolean validate(StringBuffer errorMessage) {
            if (value == null) {
                errorMessage.append("The value of User Profile can't be null");
                return false;
            }
            return true;
        }
    }

    private static class DecimalValue extends Value<Double> {
        static final String TYPE_NAME = "decimal";

        DecimalValue(Double value) {
            super(TYPE_NAME, value);
        }

        @Override
        boolean validate(StringBuffer errorMessage) {
            if (value == null) {
                errorMessage.append("The value of User Profile can't be null");
                return false;
            }
            // Only finite doubles pass: after the null check, NaN is rejected, then positive or
            // negative infinity.
            if (Double.isNaN(value)) {
                errorMessage.append("The value of Double User Profile can't be NaN");
                return false;
            }
            if (Double.isInfinite(value)) {
                errorMessage.append("The value of Double User Profile can't be Inf");
                return false;
            }
            return true;
        }
    }

    /**
     * Date entry kept as formatted text, so its payload type is String and the JSON and on-disk
     * forms carry the text unchanged.
     */
    private static class DateValue extends Value<String> {
        static final String TYPE_NAME = "datetime";

        DateValue(Date value) {
            // A null Date stays null and then fails validation. Any other Date is formatted, e.g.
            // the epoch instant becomes "1970-01-01 00:00:00.000".
            super(TYPE_NAME, value != null ? getDataFormat().format(value) : null);
        }

        /**
         * Used when loading: the stored text is taken as it is, without parsing.
         */
        DateValue(String value) {
            super(TYPE_NAME, value);
        }

        @Override
        boolean validate(StringBuffer errorMessage) {
            if (value == null) {
                errorMessage.append("The value of User Profile can't be null");
                return false;
            }
            return true;
        }

        /**
         * Makes a new formatter on each call, fixed to GMT and the US locale. The text therefore
         * does not depend on device settings, and no formatter instance is shared between threads.
         */
        private static SimpleDateFormat getDataFormat() {
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            dataFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return dataFormat;
        }
    }

    private static class GenderValue extends StringValue {
        GenderValue(UserProfileGender gender) {
            super(genderToString(gender));
        }

        /**
         * Maps the enum to lower-case text. Any other constant yields null, which StringValue's
         * validation rejects.
         */
        static String genderToString(UserProfileGender gender) {
            switch (gender) {
                case OTHER:
                    return "other";
                case MALE:
                    return "male";
                case FEMALE:
                    return "female";
                default:
                    return null;
            }
        }
    }

    private static class LocaleValue extends StringValue {
        /**
         * Accepts 2 to 8 letters, then an optional 4-letter script, then an optional 2-letter or
         * 3-digit region, each after a hyphen. "en-US" and "zh-Hant-TW" match; "en_US" does not.
         */
        static Pattern localePattern = Pattern.compile("^[a-zA-Z]{2,8}(-[a-zA-Z]{4})?(-[a-zA-Z]{2}|-[0-9]{3})?$");

        LocaleValue(String value) {
            super(value);
        }

        @Override
        boolean validate(StringBuffer errorMessage) {
            if (!super.validate(errorMessage)) {
                return false;
            }
            // The anchors make find() cover the whole string. It runs only after the parent's null
            // and length checks.
            Matcher m = localePattern.matcher(value);
            if (!m.find()) {
                errorMessage.append("The value of Locale is invalid");
                return false;
            }
            return true;
        }
    }

    /**
     * Stores the prefecture's toString text as an ordinary string entry.
     */
    private static class PrefectureValue extends StringValue {
        PrefectureValue(UserProfilePrefecture prefecture) {
            super(prefecture.toString());
        }
    }

    /**
     * String entry whose text must also match Android's Patterns.EMAIL_ADDRESS.
     */
    private static class EmailAddressValue extends StringValue {
        EmailAddressValue(String value) {
            super(value);
        }

        @Override
        boolean validate(StringBuffer errorMessage) {
            if (!super.validate(errorMessage)) {
                return false;
            }
            Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(value);
            // matches() passes only when the whole value is an address. The null and length
            // checks have already run in StringValue.
            if (!matcher.matches()) {
                errorMessage.append("The value of Email Address is invalid");
                return false;
            }
            return true;
        }
    }
}
