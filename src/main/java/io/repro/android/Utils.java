/*
 * Static helpers used across the SDK for file storage, dates, numbers, app metadata, first-launch
 * tracking and named thread pools. Storage is built in order: createBaseDir sets the base folder
 * under the app's files directory, and the pending_recovery and pending_upload folders are made
 * inside it; their getters rebuild that chain when a folder field is still null. Most lookups go
 * through the cached Application, which comes from setApplication or is found by reflection on
 * first use. Folder fields are guarded by the class lock, while the Application field and file
 * attribute changes each have a lock of their own.
 */
package io.repro.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class Utils {

    /**
     * Name of the SDK folder created inside the app's internal files directory.
     */
    private static final String DIRECTORY = "io.repro.android";

    /**
     * Cached Application; read and written only while holding fieldLock.
     */
    private static Application application;
    /**
     * SharedPreferences key that isFirstLaunch reads and markFirstLaunch sets to true.
     */
    private static String RPR_HAVE_LAUNCH = "haveLaunched";

    /**
     * Assigned by createBaseDir even when mkdir fails, so exists() is checked before it is used.
     */
    private static File baseDir;
    /**
     * Null until createPendingRecoveryDir succeeds; written through the synchronized setter, which
     * locks Utils.class.
     */
    private static File pendingRecoveryDir;
    private static File pendingUploadDir;

    /**
     * Guards only the application field, apart from the class lock used for the folder fields.
     */
    private static final Object fieldLock = new Object();
    /**
     * Serialises the read-only flag changes made by saveJsonToFile.
     */
    private static final Object fileAttributesLock = new Object();

    public static int RID(Context con, String label, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package.
        return con.getResources().getIdentifier(label, type, con.getPackageName());
    }

    public static String convertISO8601ToyyyyMMddHHmmssSSS(String formattedDate) {
        // Both formats use UTC, so the clock fields carry over unchanged and only the layout
        // changes, ending as 17 digits with no separators.
        Date date = parseStringAsISO8601FormatDate(formattedDate);
        return getyyyyMMddHHmmssSSSDateFormat().format(date);
    }

    public static Double convertToDouble(Object value) {
        try {
            // "3.5" and an Integer 3 both give 3.5; a non-numeric string is logged and gives null,
            // and any other type (such as Boolean) gives null without a log.
            if (value instanceof String) {
                return Double.valueOf((String) value);
            } else if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
        } catch (NumberFormatException e) {
            Log.e("Failed to convert to Double. Value was:" + value);
        }

        return null;
    }

    static boolean createBaseDir() {
        Application app = getApplication();
        if (app == null) {
            Assert.assertFailed("app should not be null");
            return false;
        }

        // mkdir creates only this last level, relying on the app's files directory already being
        // there; an existing folder counts as success.
        baseDir = new File(app.getFilesDir(), DIRECTORY);
        if (!baseDir.exists()) {
            boolean result = baseDir.mkdir();
            if (!result) {
                Log.e("Failed to create base directory");
                return false;
            }
        }

        return true;
    }

    static boolean createPendingRecoveryDir() {
        // If the base folder is absent this still returns true but leaves pendingRecoveryDir
        // unset, so getPendingRecoveryDir can still return null.
        if (baseDir.exists()) {
            File dir = new File(baseDir.toString(), "pending_recovery");
            if (!dir.exists()) {
                boolean result = dir.mkdir();
                if (!result) {
                    Log.e("Failed to create pending_recovery directory");
                    return false;
                }
            }
            setPendingRecoveryDir(dir);
        }
        return true;
    }

    static boolean createPendingUploadDir() {
        // Holds the same class lock as the synchronized static getters and setters, so the check,
        // create and assign steps don't interleave with them.
        synchronized (Utils.class) {
            if (baseDir.exists()) {
                File dir = new File(baseDir.toString(), "pending_upload");
                if (!dir.exists()) {
                    boolean result = dir.mkdir();
                    if (!result) {
                        Log.e("Failed to create pending_upload directory");
                        return false;
                    }
                }
                setPendingUploadDir(dir);
            }
        }
        return true;
    }

    public static void deleteFile(File file) {
        if (file == null) {
            Assert.assertFailed("target file should not be null");
            return;
        }
        if (!file.exists()) {
            Log.v("fileOrDirectory " + file.getName() + " does not exist.");
            return;
        }
        // Children are removed first because a directory can only be deleted once it is empty.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFile(child);
                }
            }
        }

        if (file.delete()) {
            Log.v("Deleted: " + file.getName());
        } else if (file.delete()) {
            // retry once
            Log.v("Deleted: " + file.getName());
        } else {
            Assert.assertFailed("Failed to delete: " + file.getName());
        }
    }

    public static boolean equals(Object lhs, Object rhs) {
        if (lhs == null) {
            // Null-safe: two nulls are equal, and a null on just one side is not.
            return rhs == null;
        } else {
            return lhs.equals(rhs);
        }
    }

    static String extractMatchString(String regex, String target) {
        String result = "";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(target);

        if (matcher.find()) {
            // The regex needs at least one capturing group; only the first group of the first
            // match is returned, and "" when nothing matches.
            result = matcher.group(1);
        }

        return result;
    }

    public static String formatDateInISO8601(Date date) {
        // A fresh formatter is made per call because SimpleDateFormat keeps internal state and
        // must not be shared across threads.
        return getISO8601DateFormat().format(date);
    }

    public static String formatDateInyyyyMMddHHmmssSSS(Date date) {
        return getyyyyMMddHHmmssSSSDateFormat().format(date);
    }

    public static Application getApplication() {
        synchronized (fieldLock) {
            // The found instance is cached, so reflection runs only while the field is still null;
            // after a failure the field stays null and the next call tries again.
            if (application == null) {

                /*
                 * Obtain the Application instance via reflection on ActivityThread.
                 */
                try {
                    Class<?> activityThreadClass = Class
                            .forName("android.app." + "Acti" + "vityT" + "hread");
                    Object activityThread = activityThreadClass.getMethod(
                            "cur" + "rent" + "Acti" + "vity" + "Thre" + "ad")
                            .invoke(null);
                    application = (Application) activityThreadClass.getMethod(
                            "get" + "Applic" + "ation")
                            .invoke(activityThread);
                } catch (Throwable e) {
                    // Logs through the platform logger directly and returns null.
                    android.util.Log.e("Repro", "failed to get Application object.");
                }
            }

            return application;
        }
    }

    static ApplicationInfo getApplicationInfo() {
        Application app = getApplication();
        if (app == null) {
            Assert.assertFailed("app should not be null");
            return null;
        }
        return app.getApplicationInfo();
    }

    static ApplicationInfo getApplicationInfo(Context context, int flags) {
        ApplicationInfo app;
        try {
            // Returns null when the package can't be found, which callers treat as "use the
            // default".
            app = context.getPackageManager().getApplicationInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return app;
    }

    static int getApplicationTargetSDKVersion(Context context) {
        ApplicationInfo appInfo = Utils.getApplicationInfo(context, 0);
        if (appInfo != null) {
            return appInfo.targetSdkVersion;
        } else {
            // 0 means the package lookup failed, not a real target SDK level.
            return 0;
        }
    }

    static boolean getBooleanFromMetaData(Context context, String key, boolean defaultValue) {
        ApplicationInfo app = getApplicationInfo(context, PackageManager.GET_META_DATA);
        // metaData is null when the manifest declares no meta-data entries, so both checks fall
        // back to the default.
        if (app != null && app.metaData != null) {
            return app.metaData.getBoolean(key, defaultValue);
        }

        return defaultValue;
    }

    private static SimpleDateFormat getISO8601DateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The 'Z' is a literal, so output is only correct because the zone is fixed to UTC here.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }

    static Date getInstallDate() {
        Context context = getApplication();
        PackageInfo pkgInfo;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("Failed to get install Date. error: ", e);
            return null;
        }
        // firstInstallTime is milliseconds since the epoch.
        return new Date(pkgInfo.firstInstallTime);
    }

    static File getLegacyCrashReportTopDir() {
        // Looks up pre-existing folders under the base directory and never creates them; null
        // means none is present.
        if (baseDir.exists()) {
            File dir = new File(baseDir.toString(), "crash_reports");
            if (dir.exists()) {
                return dir;
            }
        }
        return null;
    }

    static File getLegacySessionTopDir() {
        if (baseDir.exists()) {
            File dir = new File(baseDir.toString(), "sessions");
            if (dir.exists()) {
                return dir;
            }
        }
        return null;
    }

    static String getLocale() {
        Locale locale = Locale.getDefault();
        // Locale.toString joins language and country with an underscore, for example "ja_JP".
        return locale != null ? locale.toString() : "";
    }

    static Bundle getMetaData() {
        Application app = getApplication();
        if (app == null) {
            Assert.assertFailed("app should not be null");
            return null;
        }
        Bundle bundle = null;
        try {
            ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA);
            // May be null when no meta-data is declared; the caller must check.
            bundle = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // okay to ignore
        }
        return bundle;
    }

    /**
     * Rebuilds the folder chain on demand; if creation fails the field stays null and null is
     * returned.
     */
    synchronized static File getPendingRecoveryDir() {
        if (pendingRecoveryDir == null) {
            Log.v("pending_recovery doesn't exist for unknown reason. create it now to recover.");
            Utils.createBaseDir();
            Utils.createPendingRecoveryDir();
        }
        return pendingRecoveryDir;
    }

    synchronized static File getPendingUploadDir() {
        if (pendingUploadDir == null) {
            Log.v("pending_upload doesn't exist for unknown reason. create it now to recover.");
            Utils.createBaseDir();
            Utils.createPendingUploadDir();
        }
        return pendingUploadDir;
    }

    static int getResourceIdFromMetaData(Context context, String key, int defaultValue) {
        ApplicationInfo app = getApplicationInfo(context, PackageManager.GET_META_DATA);
        if (app != null && app.metaData != null) {
            // Reads the value as an int, which is how a resource reference declared in meta-data
            // is stored.
            return app.metaData.getInt(key, defaultValue);
        }

        return defaultValue;
    }

    static File[] getSessionRecoveryDirs() {
        // Same class lock as the folder getters and setters, so the field can't change between the
        // null check and listFiles.
        synchronized (Utils.class) {
            // catch null pointer in case Utils#getPendingRecoveryDir failed to re-create pending_recovery.
            if (pendingRecoveryDir == null || !pendingRecoveryDir.exists()) {
                return null;
            }
            File[] result = pendingRecoveryDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // Only subdirectories are returned; plain files in pending_recovery are
                    // skipped.
                    return file.isDirectory();
                }
            });
            return result;
        }
    }

    static String getStringFromMetaData(Context context, String key, String defaultValue) {
        ApplicationInfo ai = getApplicationInfo(context, PackageManager.GET_META_DATA);
        if (ai != null && ai.metaData != null) {
            // The default covers a missing key, a missing Bundle and a failed package lookup
            // alike.
            return ai.metaData.getString(key, defaultValue);
        }
        return defaultValue;
    }

    private static SimpleDateFormat getyyyyMMddHHmmssSSSDateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmssSSS", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }

    static boolean isFirstLaunch() {
        Application app = getApplication();
        SharedPreferences sp = app.getSharedPreferences("io.repro.tracking",
                Context.MODE_PRIVATE);
        // Returns true until markFirstLaunch has stored the flag, because a missing key reads as
        // false.
        return !sp.getBoolean(RPR_HAVE_LAUNCH, false);
    }

    /**
     * Return true on first launch when the app was installed within the last week.
     */
    public static boolean isFirstLaunchWithinInstallDateRange() {
        // && short-circuits, so the install date is only looked up on a first launch.
        return (Utils.isFirstLaunch() && Utils.isInstallDateWithinFirstLaunchTrackRange());
    }

    static boolean isInstallDateWithinFirstLaunchTrackRange() {
        Date installDate = getInstallDate();
        if (installDate == null) {
            Assert.assertFailed("installDate should not be null");
            return false;
        }

        Date now = new Date();
        // one week in milliseconds
        Date rangeStart = new Date(System.currentTimeMillis() - 604800000L);
        return (installDate.after(rangeStart) && installDate.before(now));
    }

    public static boolean isValidDoubleValue(Double value) {
        if (value == null) {
            Log.w("Passed Value was null");
            return false;
        }

        // NaN and infinities are rejected along with null, leaving only finite numbers.
        if (value.isNaN()) {
            Log.w("Passed Value was NaN");
            return false;
        }

        if (value.isInfinite()) {
            Log.w("Passed Value was Infinity.");
            return false;
        }

        return true;
    }

    public static boolean isValidUUIDFormat(String uuid) {
        if (uuid == null || uuid.length() != 36) {
            return false;
        }

        for (int i = 0; i < uuid.length(); i++) {
            // Positions 8, 13, 18 and 23 must be hyphens, giving 8-4-4-4-12 groups;
            // "123e4567-e89b-12d3-a456-426614174000" passes, and hex digits may be upper or lower
            // case.
            if (i == 8 || i == 13 || i == 18 || i == 23) {
                if (uuid.charAt(i) != '-') {
                    return false;
                }
            } else {
                if (Character.digit(uuid.charAt(i), 16) == -1) {
                    return false;
                }
            }
        }

        return true;
    }

    static List<File> listFileRecursively(File dirPath) {
        File[] files = dirPath.listFiles();
        List<File> result = new ArrayList<File>();
        // An unreadable or empty directory gives an empty list rather than null.
        if (files == null || files.length == 0) {
            return result;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Folders are flattened depth-first, so only regular files are returned and empty
                // folders add nothing.
                result.addAll(listFileRecursively(f));
            } else {
                result.add(f);
            }
        }
        return result;
    }

    public static JSONObject loadJSON(InputStream is) {
        try {
            // The \A delimiter makes the whole stream a single token, so the loop normally reads
            // it in one step.
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            StringBuffer sb = new StringBuffer();
            while (s.hasNext()) {
                sb.append(s.next());
            }
            s.close();
            // Any failure, including empty input that yields "", is logged and turns into a null
            // result.
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            Log.v("failed to load JSON", e);
        }
        return null;
    }

    static void markFirstLaunch() {
        Application app = getApplication();
        SharedPreferences sp = app.getSharedPreferences("io.repro.tracking",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(RPR_HAVE_LAUNCH, true);
        // apply writes asynchronously, but the in-memory preferences update at once, so
        // isFirstLaunch returns false right after this call.
        editor.apply();
    }

    // pass name that identifies thread pool to ThreadFactory to help debugging
    static ExecutorService newFixedThreadExecutor(int numThreads, String name) {
        return Executors.newFixedThreadPool(numThreads, new ReproThreadFactory(name));
    }

    /**
     * Threads get the given name as a prefix and report uncaught task errors through
     * ReproThreadFactory.
     */
    public static ExecutorService newSingleThreadExecutor(String name) {
        return Executors.newSingleThreadExecutor(new ReproThreadFactory(name));
    }

    /*
    * Parse and Convert a String which is hexadecimal number to Color int value.
    */
    public static int parseColor(String hexColorString) throws NumberFormatException {
        int color;
        // Expects RRGGBBAA order: "FF000080" gives r=255, g=0, b=0, a=128, which Color.argb packs
        // as half-transparent red; a non-hex digit makes parseInt throw NumberFormatException.
        if (hexColorString.length() == 8) {
            int r = Integer.parseInt(hexColorString.substring(0, 2), 16);
            int g = Integer.parseInt(hexColorString.substring(2, 4), 16);
            int b = Integer.parseInt(hexColorString.substring(4, 6), 16);
            int a = Integer.parseInt(hexColorString.substring(6, 8), 16);
            color = Color.argb(a, r, g, b);
        } else {
            throw new NumberFormatException("The format of customization color should be 8 digits in hexadecimal.");
        }
        return color;
    }

    public static Date parseStringAsISO8601FormatDate(String formattedDate) {
        Date date = null;
        try {
            // An unparsable string is swallowed and gives null, so callers must check the result.
            date = getISO8601DateFormat().parse(formattedDate);
        } catch (ParseException e) {
            // ignore
        }
        return date;
    }

    public static Date parseStringAsyyyyMMddHHmmssSSSFormatDate(String formattedDate) {
        Date date = null;
        try {
            date = getyyyyMMddHHmmssSSSDateFormat().parse(formattedDate);
        } catch (ParseException e) {
            // ignore
        }
        return date;
    }

    public static String readString(InputStream is) {
        if (is == null) {
            return "";
        }
        // Returns "" for a null stream; partial text read before an IOException is still returned.
        StringBuffer sb = new StringBuffer();

        try {
            // Uses the platform default charset, and readLine drops line endings, so "a\nb" comes
            // back as "ab".
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            String line;
            line = br.readLine();
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }

        } catch (IOException e) {
            Log.e(e.getLocalizedMessage());
        }

        return sb.toString();
    }

    public static void saveJsonToFile(JSONObject json, File destination, boolean readOnly) throws IOException {
        // FileWriter replaces any existing content of destination, and the finally block closes it
        // even if writing throws.
        FileWriter fileWriter = new FileWriter(destination);
        try {
            fileWriter.write(
                    (json instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) json) : json.toString())
            );
        } finally {
            fileWriter.close();
        }

        if (readOnly) {
            boolean result;
            // A failed setReadOnly is only logged; the written file is kept.
            synchronized (fileAttributesLock) {
                result = destination.setReadOnly();
            }
            if (!result) {
                Log.w("could not set " + destination.getName() + "to read only");
            }
        }
    }

    static void setApplication(Application app) {
        synchronized (fieldLock) {
            // Overrides whatever getApplication found or cached, under the same lock it reads
            // with.
            application = app;
        }
    }

    private synchronized static void setPendingRecoveryDir(File dir) {
        pendingRecoveryDir = dir;
    }

    synchronized static void setPendingUploadDir(File dir) {
        pendingUploadDir = dir;
    }

    private static class ReproThreadFactory implements ThreadFactory {

        /**
         * Threads come from the default factory, so they keep its naming and settings before the
         * prefix is added.
         */
        final ThreadFactory realThreadFactory = Executors.defaultThreadFactory();
        final String prefix;

        ReproThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(final Runnable r) {
            Runnable refinedR = new Runnable() {
                @Override
                public void run() {
                    // Catches every Throwable from the pool's runnable and routes it to
                    // Assert.assertFailed instead of letting it end the thread unreported.
                    try {
                        r.run();
                    } catch (Throwable t) {
                        Assert.assertFailed("uncaught exception in ExecutorService", t);
                    }
                }
            };
            Thread thread = realThreadFactory.newThread(refinedR);
            // With prefix "sample", a default name such as "pool-1-thread-1" becomes
            // "sample.pool-1-thread-1".
            thread.setName(prefix + "." + thread.getName());
            return thread;
        }

    }
}
