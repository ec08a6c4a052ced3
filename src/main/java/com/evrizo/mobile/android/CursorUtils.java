/*
 * The app's small shared helpers: reading cursor columns and JSON fields, the server's ISO-8601
 * dates (read leniently, written as yyyy-MM-dd'T'HH:mm:ssXXX) and their display, network state,
 * phone numbers, and the app and device descriptions sent to the server or put into logs.
 */
package com.evrizo.mobile.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class CursorUtils {

    static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";
    /** Read in this order; the first three carry their zone, the others are read in the given one. */
    private static final String[] PARSE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", ISO_FORMAT, "yyyy-MM-dd'T'HH:mmXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd"};
    private static final long CACHE_PURGE_INTERVAL = TimeUnit.DAYS.toMillis(1);
    private static final String ACCOUNT_TYPE = "com.evrizo.mobile.android.aineo";

    private CursorUtils() {
    }

    // ---- cursors and JSON ----

    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public static String readString(Cursor cursor, String column) {
        return getString(cursor, column);
    }

    public static String getColumnString(Cursor cursor, String column) {
        return getString(cursor, column);
    }

    public static String getStringColumn(Cursor cursor, String column) {
        return getString(cursor, column);
    }

    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    public static int getIntColumn(Cursor cursor, String column) {
        return getInt(cursor, column);
    }

    public static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    /** The field as text, or the fallback when it is missing or null. */
    public static String optString(JSONObject json, String key, String fallback) {
        return json == null || json.isNull(key) ? fallback : json.optString(key, fallback);
    }

    /** True for a JSON object or array. */
    public static boolean isJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            Object value = new JSONTokener(text).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean isValidJson(String text) {
        return isJson(text);
    }

    // ---- dates ----

    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        format.setTimeZone(zone);
        return format;
    }

    private static TimeZone zone(String timeZoneId) {
        return TextUtils.isEmpty(timeZoneId) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId);
    }

    /** A server date (ISO-8601, with or without time and zone, or epoch milliseconds); null when unreadable. */
    public static Date parseDate(String text) {
        return parseDate(text, null);
    }

    /** As parseDate, reading a date without its own zone in the given one. */
    public static Date parseDate(String text, String timeZoneId) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String value = text.trim();
        if (value.matches("\\d{10,}")) {
            return new Date(Long.parseLong(value));
        }
        // "Z" and "+0100" are read as "+00:00" and "+01:00"; a form must take the whole text.
        value = value.replaceFirst("(?i)z$", "+00:00").replaceFirst("([+-]\\d{2})(\\d{2})$", "$1:$2");
        for (String pattern : PARSE_FORMATS) {
            ParsePosition position = new ParsePosition(0);
            Date date = format(pattern, zone(timeZoneId)).parse(value, position);
            if (date != null && position.getIndex() == value.length()) {
                return date;
            }
        }
        return null;
    }

    public static Date parseTime(String text) {
        return parseDate(text);
    }

    public static Date parseDateTime(String text) {
        return parseDate(text);
    }

    /** The date as a calendar in the given zone. */
    public static Calendar parseDateTime(String text, String timeZoneId) {
        return toCalendar(text, timeZoneId);
    }

    public static Calendar parseDateInTimeZone(String text, String timeZoneId) {
        return toCalendar(text, timeZoneId);
    }

    public static Calendar toCalendar(String text, String timeZoneId) {
        Calendar calendar = Calendar.getInstance(zone(timeZoneId));
        Date date = parseDate(text, timeZoneId);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /** The server form of a date, in the device's zone. */
    public static String formatDate(Date date) {
        return format(ISO_FORMAT, TimeZone.getDefault()).format(date);
    }

    /** The server form of a calendar's moment, written in the given zone. */
    public static String formatDate(Calendar calendar, String timeZoneId) {
        return format(ISO_FORMAT, zone(timeZoneId)).format(calendar.getTime());
    }

    public static String formatInTimeZone(Calendar calendar, String timeZoneId) {
        return formatDate(calendar, timeZoneId);
    }

    public static String toDateString(Calendar calendar, String timeZoneId) {
        return formatDate(calendar, timeZoneId);
    }

    public static String formatDateTime(Date date) {
        return formatDate(date);
    }

    public static String formatCalendar(Calendar calendar) {
        return calendar == null ? "null" : formatDate(calendar, calendar.getTimeZone().getID());
    }

    /** A date and time for the user, in the device's format. */
    public static String formatDate(Date date, Context context) {
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /** A date for the user, with its time and in abbreviated form on request. */
    public static String formatDate(Date date, boolean showTime, boolean abbreviated) {
        int flags = DateUtils.FORMAT_SHOW_DATE | (showTime ? DateUtils.FORMAT_SHOW_TIME : 0)
                | (abbreviated ? DateUtils.FORMAT_ABBREV_ALL : 0);
        return DateUtils.formatDateTime(EvrizoApplication.getAppContext(), date.getTime(), flags);
    }

    /** The time for the user, with the date too when it is not today. */
    public static String formatTime(Date date, Context context) {
        if (date == null) {
            return "";
        }
        int flags = DateUtils.FORMAT_SHOW_TIME | (DateUtils.isToday(date.getTime()) ? 0 : DateUtils.FORMAT_SHOW_DATE);
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    public static String formatTime(String text, Context context) {
        return formatTime(parseDate(text), context);
    }

    public static String formatStartTime(String text, Context context) {
        return formatTime(text, context);
    }

    /** "in 2 hours", "5 minutes ago". */
    public static String formatRelativeTime(Date date, Context context) {
        return date == null ? "" : DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** A duration in minutes as hours and minutes, e.g. 90 gives "01:30". */
    public static String formatMinutes(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** Sets the time of day to midnight. */
    public static void truncateToDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static void normalizeTime(Calendar calendar) {
        truncateToDay(calendar);
    }

    /** The moment whose wall-clock time in zone "to" is the given date's wall-clock time in zone "from". */
    public static Date convertTimeZone(Date date, TimeZone to, TimeZone from) {
        long time = date.getTime();
        return new Date(time + from.getOffset(time) - to.getOffset(time));
    }

    // ---- network ----

    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager manager = ContextCompat.getSystemService(context, ConnectivityManager.class);
        Network network = manager == null ? null : manager.getActiveNetwork();
        return network == null ? null : manager.getNetworkCapabilities(network);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean hasAnyNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isWifiAvailable(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isMobileConnected(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    // ---- phone numbers ----

    /** Drops the separators people type: keeps digits, * and #, and a leading +. */
    public static String normalizePhoneNumber(String number) {
        if (number == null) {
            return null;
        }
        String trimmed = number.trim();
        String digits = trimmed.replaceAll("[^0-9*#]", "");
        return trimmed.startsWith("+") ? "+" + digits : digits;
    }

    public static String normalizeNumber(String number) {
        return normalizePhoneNumber(number);
    }

    public static String formatPhoneNumber(String number) {
        return normalizePhoneNumber(number);
    }

    /** A dialable number: at least two digits, * or #, with an optional leading +. */
    public static boolean isValidNumber(String number) {
        return number != null && normalizePhoneNumber(number).matches("\\+?[0-9*#]{2,}");
    }

    /** Already plain (nothing URL-encoded in it). */
    public static boolean isPlainNumber(String number) {
        return number != null && number.matches("[+0-9*#]+");
    }

    // ---- the app and the device ----

    private static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName() {
        return versionName(EvrizoApplication.getAppContext());
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /** The app's name and version with the device, as the Evrizo-App-Info header carries them. */
    public static String getAppInfo(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()) + "/" + versionName(context)
                + " (" + getDeviceInfo() + ")";
    }

    public static String getDiagnosticInfo() {
        Context context = EvrizoApplication.getAppContext();
        return "App: " + getAppInfo(context) + "\nLanguage: " + getLanguage() + "\nServer: "
                + MobileConfig.getInstance().getString(MobileConfig.Keys.ServerAddress, "")
                + "\nUser: " + MobileConfig.getInstance().getUserId();
    }

    public static String getNotConfiguredText() {
        Context context = EvrizoApplication.getAppContext();
        return context.getString(R.string.not_configured_text, context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String describeIntent(Intent intent) {
        if (intent == null) {
            return "null";
        }
        Bundle extras = intent.getExtras();
        return intent + (extras == null ? "" : " extras " + extras.keySet());
    }

    public static boolean isContextUsable(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    /** A picture on the device (content, file or resource URI, or a bare path) rather than on a server. */
    public static boolean isLocalUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        String scheme = Uri.parse(uri).getScheme();
        return scheme == null || "content".equals(scheme) || "file".equals(scheme) || "android.resource".equals(scheme);
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager manager = ContextCompat.getSystemService(context, ActivityManager.class);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The self-managed telecom connection needs Android 8. */
    public static boolean isSelfManagedUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /** The phone permissions that the caller ID choice needs. */
    public static boolean hasRequiredPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    private static Account savedAccount() {
        Account[] accounts = AccountManager.get(EvrizoApplication.getAppContext()).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length == 0 ? null : accounts[0];
    }

    /** The app's account on the device keeps a password from an earlier log-in. */
    public static boolean hasSavedPassword() {
        Account account = savedAccount();
        return account != null && !TextUtils.isEmpty(AccountManager.get(EvrizoApplication.getAppContext()).getPassword(account));
    }

    /** The app's account on the device keeps the ticket of an earlier configuration. */
    public static boolean hasSavedCredentials() {
        Account account = savedAccount();
        return account != null && !TextUtils.isEmpty(AccountManager.get(EvrizoApplication.getAppContext())
                .getUserData(account, MobileConfig.Keys.Ticket.name()));
    }

    /** The caches are emptied at most once a day. */
    public static boolean shouldPurgeCache(Context context) {
        long purged = MobileConfig.getInstance().getLong(MobileConfig.Keys.CachePurgedTime, 0);
        return System.currentTimeMillis() - purged >= CACHE_PURGE_INTERVAL;
    }
}
