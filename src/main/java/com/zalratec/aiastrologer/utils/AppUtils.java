/*
 * Static helpers that the screens call directly; the only state they keep lives in the default
 * SharedPreferences, which every preference getter and setter reaches through prefs(), so a value
 * saved by one helper is read back by another under the same key. The web-service helpers post
 * form maps through HttpRequestHelper with the resource key added, and they pass failures to the
 * caller as Exception. Voice results are split into lowercase words for whole-word phrase
 * matching, and a leading greeting is stripped before the question is sent. The lucky-time path
 * takes sunrise and sunset from PanchangBuilder, cuts the day into fractions and formats the hours
 * with formatTime.
 */
package com.zalratec.aiastrologer.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.zalratec.aiastrologer.R;
import com.zalratec.aiastrologer.act.MainActivity;
import com.zalratec.aiastrologer.bean.AajKaPanchangModel;
import com.zalratec.aiastrologer.bean.BeanDateTime;
import com.zalratec.aiastrologer.bean.BeanHoroPersonalInfo;
import com.zalratec.aiastrologer.bean.BeanPlace;
import com.zalratec.aiastrologer.bean.GmailAccountInfo;
import com.zalratec.aiastrologer.misc.AstroCardsApplication;
import com.zalratec.aiastrologer.misc.PanchangBuilder;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: one preference store, the saved login and birth details, the
 * web-service calls, language and fonts, formatting, and the phrase rules of the voice assistant.
 */
public class AppUtils {

    /**
     * Base URL that each service page name is appended to; the trailing slash makes SERVICES +
     * "getuserprofile.asp" a full path.
     */
    public static final String SERVICES = "https://api.example/as/";

    // ---- preferences: one store for every getter and setter below ----

    private static SharedPreferences prefs(Context context) {
        // The default preferences of the package, so these keys share one file with any other code
        // that uses the default store.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getIntPreference(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void saveIntPreference(Context context, String key, int value) {
        // commit() writes synchronously and returns only after the write, unlike apply(); every
        // setter here does the same, and none looks at the boolean it returns.
        prefs(context).edit().putInt(key, value).commit();
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void saveStringPreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void saveBooleanPreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static long getLongPref(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void setLongPref(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static String getHelpCount(Context context) {
        // Kept as a string with "0" when unset, so callers convert it to a number themselves.
        return getStringPref(context, "HelpCount", "0");
    }

    public static void setHelpCount(Context context, String count) {
        saveStringPreference(context, "HelpCount", count);
    }

    public static boolean isCustomCalendarEnabled(Context context) {
        return getBooleanPreference(context, "CustomCalendar", false);
    }

    // ---- login, device and birth details ----

    /**
     * A device sign-up saves the device id as the user id; an account login saves the e-mail.
     */
    public static void saveLoginDetails(Context context, String userId, String password, String name,
                                        boolean loggedIn, boolean deviceLogin) {
        // All five values go into one editor and one commit, so they are stored together and never
        // half updated.
        prefs(context).edit().putString("UserId", userId).putString("UserPassword", password)
                .putString("UserName", name).putBoolean("IsLoggedIn", loggedIn)
                .putBoolean("IsDeviceLogin", deviceLogin).commit();
    }

    public static boolean isUserLoggedIn(Context context) {
        return getBooleanPreference(context, "IsLoggedIn", false);
    }

    public static String getUserId(Context context) {
        return getStringPref(context, "UserId", "");
    }

    public static String getUserPassword(Context context) {
        return getStringPref(context, "UserPassword", "");
    }

    public static void saveGmailAccountInfo(Context context, GmailAccountInfo info) {
        // Stored as Gson JSON text under one key.
        saveStringPreference(context, "GmailAccountInfo", new Gson().toJson(info));
    }

    /**
     * A random id made on first use and kept, sent to the sign-up service as the device id.
     */
    public static String getDeviceId(Context context) {
        String id = getStringPref(context, "DeviceId", "");
        // Only the first call creates and saves an id; later calls return the stored one until the
        // app's preferences are cleared.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            saveStringPreference(context, "DeviceId", id);
        }
        return id;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString can return null, which is turned into "" so callers never get
        // null.
        return id == null ? "" : id;
    }

    /**
     * The web-service key shipped in resources.
     */
    public static String getApiKey(Context context) {
        return context.getString(R.string.web_service_key);
    }

    public static String getRegistrationId(Context context) {
        return getStringPref(context, "RegistrationId", "");
    }

    public static void saveRegistrationId(Context context, String id) {
        saveStringPreference(context, "RegistrationId", id);
    }

    /**
     * Returns null when no birth details are saved.
     */
    public static BeanHoroPersonalInfo getHoroPersonalInfo(Context context) {
        String json = getStringPref(context, "HoroPersonalInfo", "");
        // An empty string means nothing is saved. Gson matches JSON fields to bean fields by name,
        // so a renamed field of BeanHoroPersonalInfo comes back at its default from text saved
        // earlier.
        return json.isEmpty() ? null : new Gson().fromJson(json, BeanHoroPersonalInfo.class);
    }

    public static void saveHoroPersonalInfo(Context context, BeanHoroPersonalInfo info) {
        saveStringPreference(context, "HoroPersonalInfo", new Gson().toJson(info));
    }

    public static BeanPlace getDefaultPlace(Context context) {
        // Degrees and minutes are strings with a separate N/E direction, and the zone is stored
        // twice: as an hour offset (5.5) and as a zone id.
        BeanPlace place = new BeanPlace();
        place.setCityName("New Delhi");
        place.setLatDeg("28");
        place.setLatMin("36");
        place.setLatDir("N");
        place.setLongDeg("77");
        place.setLongMin("12");
        place.setLongDir("E");
        place.setTimeZoneValue(5.5f);
        place.setTimeZoneString("Asia/Kolkata");
        return place;
    }

    public static BeanPlace getPlaceFromBundle(Bundle extras) {
        // Returns null when the extras lack "Place_ben_key"; the key must match the one the
        // sending screen used.
        return (BeanPlace) extras.getSerializable("Place_ben_key");
    }

    // ---- web services ----

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, and the method returns false.
        return info != null && info.isConnected();
    }

    public static void showNoInternetMessage(Context context, View view) {
        showSnackbar(view, context.getString(R.string.no_internet), "", Snackbar.LENGTH_LONG);
    }

    /**
     * Shows the message; an action text adds a button that dismisses it. The duration is a
     * Snackbar duration (-2 stays until dismissed).
     */
    public static void showSnackbar(View view, String message, String action, int duration) {
        final Snackbar snackbar = Snackbar.make(view, message, duration);
        // action must not be null; pass "" for a message with no button.
        if (!action.isEmpty()) {
            snackbar.setAction(action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener only dismisses the same snackbar it belongs to, which is why
                    // the snackbar is final.
                    snackbar.dismiss();
                }
            });
        }
        snackbar.show();
    }

    /**
     * Asks the prediction service: the question is appended, encoded, to a URL that ends with
     * "question=". The reply's RESULT holds the answer.
     */
    public static JSONObject getJsonResponse(String url, String question) throws Exception {
        // The question is URL-encoded as UTF-8, so spaces become "+" and Devanagari becomes
        // percent escapes; a reply that is not a JSON object throws JSONException.
        return new JSONObject(HttpRequestHelper.sendGetRequest(url + URLEncoder.encode(question, "UTF-8")));
    }

    public static String getProfileResponse(Context context) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // Credentials come from the saved login, so they are "" when nothing is saved.
        params.put("userid", getUserId(context));
        params.put("password", getUserPassword(context));
        params.put("key", getApiKey(context));
        return HttpRequestHelper.sendPostRequest(SERVICES + "getuserprofile.asp", params);
    }

    /**
     * The day's remedies of all twelve rashis as a JSON array, cached per language and day. Hindi
     * (1) has its own store.
     */
    public static String getRemediesData(int language, Context context) throws Exception {
        // Hindi (1) and every other code each use a store of their own, and each keeps one day's
        // text plus the stamp of its day.
        SharedPreferences cache = context.getSharedPreferences(language == 1 ? "DailyRemediesPrefInHindi" : "DailyRemediesPref", Context.MODE_PRIVATE);
        // Locale.US keeps the stamp in ASCII digits whatever the device language; the day follows
        // the device's time zone.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // A stored stamp equal to today's returns the cached text with no request, so each store
        // is fetched at most once per day while requests succeed.
        if (today.equals(cache.getString("TODAYSREMEDIESKEY", ""))) {
            return cache.getString("Remedies", "");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("languagecode", String.valueOf(language));
        params.put("date", today);
        params.put("key", getApiKey(context));
        String remedies = HttpRequestHelper.sendPostRequest(SERVICES + "dailyremedies.asp", params);
        // Text and stamp are written in one commit. If the request throws, nothing is written and
        // the next call asks again.
        cache.edit().putString("Remedies", remedies).putString("TODAYSREMEDIESKEY", today).commit();
        return remedies;
    }

    public static String getLanguageTopic(int language) {
        // For example, 1 gives "language_hi", and an unknown code gives "language_en".
        return "language_" + getLanguageLocale(language).getLanguage();
    }

    public static void subscribeToTopic(String regId, String topic, Context context) throws Exception {
        sendTopic(regId, topic, "subscribe", context);
    }

    public static void unsubscribeFromTopic(String regId, String topic, Context context) throws Exception {
        sendTopic(regId, topic, "unsubscribe", context);
    }

    /**
     * Shared by subscribe and unsubscribe, which differ only in the action value; the service's
     * reply is discarded.
     */
    private static void sendTopic(String regId, String topic, String action, Context context) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("regid", regId);
        params.put("topic", topic);
        params.put("action", action);
        params.put("key", getApiKey(context));
        HttpRequestHelper.sendPostRequest(SERVICES + "topicsubscription.asp", params);
    }

    // ---- analytics ----

    public static void trackEvent(Context context, String category, String action, String label, String eventName) {
        // The cast needs the application to be an AstroCardsApplication; any exception, a failed
        // cast included, is caught, so tracking never reaches the caller.
        try {
            ((AstroCardsApplication) context.getApplicationContext()).getTracker(AstroCardsApplication.TrackerName.APP_TRACKER)
                    .send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        } catch (Exception e) {
        }
    }

    public static void trackLogin(Context context) {
        trackEvent(context, "EVENT", "LOGIN", null, "login");
    }

    // ---- language and fonts ----

    public static Locale getLanguageLocale(int language) {
        // Codes 0, 3, 4 and every unlisted code fall through to English.
        switch (language) {
            case 1:
                return new Locale("hi");
            case 2:
                return new Locale("ta");
            case 5:
                return new Locale("te");
            case 6:
                return new Locale("bn");
            default:
                return new Locale("en");
        }
    }

    /**
     * Applies the language to the context's resources, so its strings follow it, and returns the
     * font of the given style ("Regular" or "Medium").
     */
    public static Typeface getTypeface(Context context, int language, String style) {
        Resources resources = context.getResources();
        // Works on a copy of the current configuration, and only updateConfiguration changes what
        // the resources use.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(getLanguageLocale(language));
        // Changes this Resources object for everything that reads it, so strings loaded
        // afterwards, in any screen sharing it, come in the new language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return "Medium".equals(style) ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.DEFAULT;
    }

    public static Typeface getSpecialTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getAlternateTypeface(Context context) {
        return Typeface.SERIF;
    }

    /**
     * Switches the language by the phrase heard: English or Hindi when it names one, otherwise
     * the other of the two. The main screen then rebuilds in it.
     */
    public static void changeLanguage(List<String> results) {
        Context context = AstroCardsApplication.getAppContext();
        // Starts from the opposite of the stored language, with 1 (Hindi) assumed when nothing is
        // stored, so a phrase naming neither language toggles.
        int language = getIntPreference(context, "AppLanguagePerf", 1) == 1 ? 0 : 1;
        // The English phrases are checked first, so a result list that names both languages
        // switches to English.
        if (containsPhrase(results, "भाषा अंग्रेजी में बदलें") || containsPhrase(results, "चेंज लैंग्वेज टू इंग्लिश")) {
            language = 0;
        } else if (containsPhrase(results, "Change language to Hindi")) {
            language = 1;
        }
        // The new language is saved before the main screen is told, so it is already stored when
        // onLanguageChanged runs.
        saveIntPreference(context, "AppLanguagePerf", language);
        final MainActivity activity = MainActivity.getActivity();
        // With no main screen available, only the preference changes.
        if (activity != null) {
            // onLanguageChanged is posted to the UI thread because views may only be changed
            // there; runOnUiThread runs it at once when already on that thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onLanguageChanged();
                }
            });
        }
    }

    // ---- voice phrases ----

    private static List<String> words(String text) {
        // Locale.ROOT keeps lowercasing independent of the device language, so a phrase matches
        // the same way everywhere.
        String trimmed = text.toLowerCase(Locale.ROOT).trim();
        // "".split would give one empty word, so empty text is turned into an empty list instead;
        // runs of whitespace count as one break.
        return trimmed.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(trimmed.split("\\s+"));
    }

    /**
     * True when a recognized text holds the phrase as whole words, so "hindi" does not contain
     * "hi". Case is ignored.
     */
    public static boolean containsPhrase(List<String> results, String phrase) {
        // An empty or blank phrase gives no words, so the method returns false for it.
        List<String> phraseWords = words(phrase);
        for (String result : results) {
            if (result != null && !phraseWords.isEmpty()
                    && Collections.indexOfSubList(words(result), phraseWords) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The question in the best result: the text with a leading greeting removed. A greeting alone
     * gives "".
     */
    public static String getResponseText(List<String> results, boolean keepGreeting) {
        // results must not be empty; only the first, best-ranked result is used.
        String text = results.get(0).trim();
        if (!keepGreeting) {
            // Longer greetings come before their own prefixes, so "namaste pandit ji what is my
            // rashi" loses the whole greeting, not just "namaste". The greeting must be followed
            // by space or the end, so "history" keeps its "hi", while "hi" alone becomes "".
            text = text.replaceFirst("(?i)^(namaste pandit ji|नमस्ते पंडित जी|नमस्कार पंडित जी|पंडित जी|namaste|नमस्ते|नमस्कार|namaskar|hello|हेलो|hi|हाय)(\\s+|$)", "").trim();
        }
        return text;
    }

    // ---- formatting ----

    public static String formatDay(int day) {
        // Pads to two digits with Latin digits, so 7 gives "07" and 12 gives "12".
        return String.format(Locale.US, "%02d", day);
    }

    public static String formatTime(BeanDateTime dt) {
        return String.format(Locale.US, "%02d:%02d:%02d", dt.getHour(), dt.getMin(), dt.getSecond());
    }

    /**
     * Hours as "HH:mm", wrapped past midnight, so 25.5 gives "01:30". The mode is not used.
     */
    public static String formatTime(double hours, int mode) {
        // Negative hours wrap backwards: -0.5 gives -30 minutes, plus 1440 gives 1410, which
        // prints as "23:30".
        int minutes = (int) Math.round(hours * 60) % (24 * 60);
        if (minutes < 0) minutes += 24 * 60;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    public static String formatPlaceDetails(BeanPlace place) {
        float zone = place.getTimeZoneValue();
        // The default place prints as "28N36  77E12  GMT +5.5"; a zone of 0 shows "+0.0", and a
        // negative zone keeps its own minus sign.
        return place.getLatDeg() + place.getLatDir() + place.getLatMin() + "  " + place.getLongDeg()
                + place.getLongDir() + place.getLongMin() + "  GMT " + (zone >= 0 ? "+" : "") + zone;
    }

    public static Date parseDate(String date, String format) {
        try {
            // Any failure, a null date or a text that does not fit the format included, returns
            // null.
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the day inside the month, so 31 February 2021 gives 28.
     */
    public static int getValidDay(MyDatePicker view, int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() and day 1 stop the current day of month from rolling the date into the next
        // month, so getActualMaximum measures the month asked for; month is 0-based, so 1 with
        // 2020 gives 29.
        calendar.clear();
        calendar.set(year, month, 1);
        return Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public static int dpToPx(Context context, int dp) {
        // The pixel value is truncated, not rounded: 3 dp at density 1.5 gives 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The id in a youtu.be or youtube.com link, or null for any other URL.
     */
    public static String getVideoId(String url) {
        if (url == null) return null;
        // The id must be exactly 11 characters of letters, digits, "_" or "-"; "watch?" links may
        // carry v after other parameters, so "youtube.com/watch?t=5&v=" followed by an id still
        // matches.
        Matcher matcher = Pattern.compile("(?:youtu\\.be/|youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|shorts/))([A-Za-z0-9_-]{11})").matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    // ---- views ----

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to use, and the keyboard is left as it is.
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A name field: one line, each word capitalized.
     */
    public static void initEditText(EditText editText) {
        editText.setSingleLine(true);
        // TYPE_CLASS_TEXT must be present for the CAP_WORDS flag to act on a text field.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    }

    public static void styleDatePickerDialog(DatePickerDialog dialog, Context context) {
        int color = context.getResources().getColor(R.color.colorPrimary);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }

    public static void adjustDatePickerDialog(DatePickerDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Services are compared by their full class names, and Integer.MAX_VALUE asks for every
        // running service without a cap.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // ---- astrology of the day ----

    /**
     * The name rashi (0 Mesh .. 11 Meen) from the first letters of a name, in Devanagari or Latin
     * letters; -1 when the name starts with none of them.
     */
    public static int getMoonDegree(String name) {
        if (name == null || name.trim().isEmpty()) return -1;
        // The name is trimmed and lowercased first, so "  Ravi" and "ravi" give the same rashi.
        String n = name.trim().toLowerCase(Locale.ROOT);
        String[] latin2 = {"ch", "bh", "dh", "ph", "kh", "gh", "sh", "th", "jh"};
        int[] latin2Rashi = {0, 8, 8, 8, 9, 2, 10, 11, 11};
        // Two-letter prefixes are tried before single letters, because their first letter alone
        // maps elsewhere: "chetan" gives 0 here, where "c" alone would give 2, and "bharat" gives
        // 8 instead of 1.
        for (int i = 0; i < latin2.length; i++) {
            if (n.startsWith(latin2[i])) return latin2Rashi[i];
        }
        String[] letters = {"अआलचal", "बवउएओइईbvuoeiw", "कछघहkhcq", "डd", "मटm", "पठणषp",
                "रतrt", "नयny", "भधफढf", "जखगjg", "सशs", "दथझz"};
        for (int rashi = 0; rashi < letters.length; rashi++) {
            // Only the first character is looked up, so a name starting with a digit or an
            // unlisted letter gives -1.
            if (letters[rashi].indexOf(n.charAt(0)) >= 0) return rashi;
        }
        return -1;
    }

    /**
     * Numerology colours of the lucky numbers 1 to 9.
     */
    public static String getLuckyColor(int language, int luckyNumber) {
        String[] english = {"Golden", "White", "Yellow", "Grey", "Green", "Pink", "Violet", "Black", "Red"};
        String[] hindi = {"सुनहरा", "सफ़ेद", "पीला", "स्लेटी", "हरा", "गुलाबी", "बैंगनी", "काला", "लाल"};
        // Numbers outside 1 to 9 give "-" in both languages.
        if (luckyNumber < 1 || luckyNumber > 9) return "-";
        return (language == 1 ? hindi : english)[luckyNumber - 1];
    }

    /**
     * Today's good time (abhijit, the eighth of fifteen parts of the day) or bad time (rahu kaal,
     * the weekday's part of eight) for the stored place, as "HH:mm - HH:mm".
     */
    public static String getLuckyTime(Context context, boolean goodTime) {
        // With no stored place, the defaults are used; all four values are read as strings under
        // these exact keys, "currentLalitude" included.
        AajKaPanchangModel day = new PanchangBuilder(new Date(), Locale.US,
                getStringPref(context, "currentLalitude", "28.6139"), getStringPref(context, "currentLongitude", "77.2090"),
                getStringPref(context, "timeZone", "+5.5"), getStringPref(context, "timeZoneId", "Asia/Kolkata")).build();
        double sunrise = day.getSunriseTime();
        // Sunrise and sunset are hours of the day, so length is the daylight span in hours that
        // the fractions below divide.
        double length = day.getSunsetTime() - sunrise;
        double start, end;
        if (goodTime) {
            // Sunrise 6.0 and sunset 18.0 give a length of 12, so the good time runs from 11.6 to
            // 12.4 hours, printed as "11:36 - 12:24".
            start = sunrise + length * 7 / 15;
            end = sunrise + length * 8 / 15;
        } else {
            // parts of the day, Sunday first
            int[] rahuPart = {8, 2, 7, 5, 6, 4, 3};
            // getDayOfWeek must run 1 to 7 with Sunday as 1, or the array index fails. Monday
            // gives part 2, which with the same day becomes 7.5 to 9.0, "07:30 - 09:00".
            int part = rahuPart[day.getDayOfWeek() - 1];
            start = sunrise + length * (part - 1) / 8;
            end = sunrise + length * part / 8;
        }
        return formatTime(start, 0) + " - " + formatTime(end, 0);
    }
}
