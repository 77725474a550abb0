/*
 * Static helpers used across the app: version and device checks, formatting of text, numbers,
 * prices, durations, dates and distances, AES and HMAC encoding, file and content lookups, locale
 * handling, keyboard and view geometry, dialogs, toasts and input validation. Every member is
 * static and no instance is created. currentToast is shared state: each toast method cancels it
 * and then replaces it. Many formatters build their Locale from UserSession.getLanguageCode(), so
 * their output follows the language stored for the session. The dialog builders sit on
 * createAlertDialog, which wires one click listener to both buttons and leaves each caller to
 * branch on the button id.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.ui.MainActivity;
import com.braroza.cinema.vn.ui.MyApplication;
import com.braroza.cinema.vn.utils.CgvConfigs;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {
    /**
     * Needs at least six characters (any except line breaks), with at least one ASCII letter, one
     * digit and one symbol from the listed set, checked by three lookaheads. matchesPassword
     * applies it to the whole string, so "abc12!" passes and "abcdef1" fails because it has no
     * symbol.
     */
    public static String PASSWORD_PATTERN = "((?=.*[A-Za-z])(?=.*\\d)(?=.*[!@#$%^&*()\\-_+=,.?/<>;:]).{6,})";
    /**
     * Exactly six digits, and the lookahead rejects one character repeated six times: "111111"
     * fails and "112233" passes.
     */
    public static String PIN_PATTERN = "(?!(.)\\1{5})\\d{6}";
    public static String KENH_CINE_URL = "https://channel.cinema.example/";
    /**
     * The last toast shown by the toast helpers. Each helper cancels it before replacing it, so at
     * most one of their toasts is visible at a time.
     */
    public static Toast currentToast;
    /**
     * The fine and coarse location permission names, kept together in one array.
     */
    public static String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * True only on API 21 or 22, and only when Build.MANUFACTURER equals the literal, ignoring
     * case.
     */
    public static boolean isSamsungLollipop() {
        return Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
                isApiLevelInRange(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Both bounds are inclusive. For example, (21, 22) is true on SDK 21 and SDK 22 and on nothing
     * else.
     */
    public static boolean isApiLevelInRange(int minApiLevel, int maxApiLevel) {
        return Build.VERSION.SDK_INT >= minApiLevel
                && Build.VERSION.SDK_INT <= maxApiLevel;
    }

    /**
     * Uses the no-argument canAuthenticate(), so any result other than BIOMETRIC_SUCCESS gives
     * false, such as missing hardware or nothing enrolled.
     */
    public static boolean isBiometricAvailable(Context context) {
        BiometricManager biometricManager = BiometricManager.from(context);
        return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public static boolean hasCameraFeature() {
        // FEATURE_CAMERA is the platform flag for a back-facing camera, so a device with only a
        // front camera reports false.
        if (MyApplication.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        return false;
    }

    /**
     * String util
     */
    public static String convertDateFormat(String currentDate, String currentPattern, String expectedPattern) {
        // Stays empty when parsing or formatting fails, so callers get "" instead of an exception
        // for a bad date or pattern.
        String outputDate = "";
        try {
            // Both formatters use the session language, which affects month and day names on both
            // the input and the output side.
            SimpleDateFormat df_input = new SimpleDateFormat(currentPattern, new Locale(UserSession.getLanguageCode()));
            SimpleDateFormat df_output = new SimpleDateFormat(expectedPattern, new Locale(UserSession.getLanguageCode()));
            Date date = df_input.parse(currentDate);
            if (date != null) {
                outputDate = df_output.format(date);
            }
        } catch (Exception e) {
        }
        return outputDate;
    }

    public static String extractYoutubeId(final String youtubeUrl) {
        if (TextUtils.isEmpty(youtubeUrl)) {
            return "";
        }
        String youtubeId = "";
        // Case-insensitive. Matches youtube.com and youtube-nocookie.com paths (/v/, /e/, /embed/,
        // any two-segment path, or a v= query parameter) and also youtu.be/, then captures the 11
        // characters from [a-zA-Z0-9_-] that follow.
        String pattern = "(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})";

        Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(youtubeUrl);
        // find() takes the first match anywhere in the string, so any query parameters after the
        // id are ignored.
        if (matcher.find()) {
            youtubeId = matcher.group(1);
        }

        return !TextUtils.isEmpty(youtubeId) ? youtubeId : "";
    }

    /**
     * Reverses encryptAes. It Base64-decodes the input without line wrapping, then AES-CBC
     * decrypts it with a key and IV both taken from CgvConfigs.getAPI(-3). Null or empty input
     * gives "".
     */
    public static String decryptAes(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // The default-charset bytes of the whole key string form the AES key. They must be 16,
            // 24 or 32 bytes long, or init throws InvalidKeyException.
            final String key = CgvConfigs.getAPI(-3);
            SecretKeySpec secretKeySpec = new SecretKeySpec((key).getBytes(Charset.defaultCharset()), "AES");
            // The IV is the bytes of the first half of the key string. CBC needs exactly 16 IV
            // bytes; any other length makes init throw InvalidAlgorithmParameterException.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(key.substring(0, key.length() / 2).getBytes(Charset.defaultCharset()));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), Charset.defaultCharset());
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException
                | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
            // On any of the listed crypto failures the input is returned unchanged. Exceptions
            // outside this list, such as those from Base64.decode, propagate to the caller.
            return value;
        }
    }

    /**
     * Counterpart of decryptAes, using the same key and IV, so decryptAes(encryptAes(s)) returns
     * s. The output is Base64 without line breaks.
     */
    public static String encryptAes(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            final String key = CgvConfigs.getAPI(-3);
            SecretKeySpec secretKeySpec = new SecretKeySpec((key).getBytes(Charset.defaultCharset()), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(key.substring(0, key.length() / 2).getBytes(Charset.defaultCharset()));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            // value.getBytes() uses the platform default charset, which matches the
            // default-charset decoding in decryptAes.
            return Base64.encodeToString(cipher.doFinal(value.getBytes()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException
                | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
            // Returns the plaintext unchanged if the cipher cannot be set up or run.
            return value;
        }
    }

    public static String hmacSha256Base64(final String data, final String key) {
        String result = "";
        try {
            Mac hmac256 = Mac.getInstance("HmacSHA256");
            // Both branches encode the key as UTF-8. They differ only in using the
            // StandardCharsets constant (API 19) or the charset name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                hmac256.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            } else {
                hmac256.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            }
            // Unlike the key, the message bytes use the platform default charset. The MAC is
            // returned as Base64 without line wrapping.
            result = Base64.encodeToString(hmac256.doFinal(data.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
        }
        // Stays "" when anything fails, including a null key or null data.
        return result;
    }

    /**
     * @param pchName Package Name
     * @return 如果package已安裝則回傳true反之false
     */
    public static boolean isPackageInstalled(String pchName) {
        try {
            PackageManager pm = MyApplication.getInstance().getPackageManager();
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            pm.getPackageInfo(pchName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Formats the straight-line distance between two points given as decimal-degree strings, using
     * the number format of the session language. A distance of 10 m or less gives "", and so does
     * unparsable input, because distanceInMeters then returns -1.
     */
    public static String formatDistance(final String latitude1,
                                        final String longitude1,
                                        final String latitude2,
                                        final String longitude2,
                                        final boolean useKm) {
        final float value = distanceInMeters(latitude1, longitude1, latitude2, longitude2);
        if (value > 10) {
            if (useKm) {
                if (value < 100) {//hiển thị đơn vị m, và bỏ phần thập phân
                    return String.format(new Locale(UserSession.getLanguageCode()), "%1$,.0f", value) + "m";
                } else {
                    // For example, 2346 m becomes 2.346 km and is shown as "2.35Km" in an "en"
                    // locale. From 1000 km upward the decimals are dropped.
                    final float distancekm = value / 1000;
                    if (distancekm < 1000) {//hiển thị đơn vị km, và hiển thị ở dạng 0.0..
                        return String.format(new Locale(UserSession.getLanguageCode()), "%1$,.2f", distancekm) + "Km";
                    } else {//hiển thị đơn vị km, và bỏ phần thập phân
                        return String.format(new Locale(UserSession.getLanguageCode()), "%1$,.0f", distancekm) + "Km";
                    }
                }
            }
            // Without useKm, every distance over 10 m is shown in whole metres with grouping; for
            // example, 2346 becomes "2,346m" in an "en" locale.
            return String.format(new Locale(UserSession.getLanguageCode()), "%1$,.0f", value) + "m";
        }
        return "";
    }

    public static float distanceInMeters(final String latitude1,
                                         final String longitude1,
                                         final String latitude2,
                                         final String longitude2) {
        // -1 is the failure marker that formatDistance relies on to return "" for unparsable
        // coordinates.
        final float distanceInMeter = -1f;
        try {
            // distanceBetween writes the distance in metres to index 0 and, when the array is long
            // enough, the bearings to indices 1 and 2.
            final float[] distance = new float[3];
            Location.distanceBetween(Double.parseDouble(latitude1), Double.parseDouble(longitude1),
                    Double.parseDouble(latitude2), Double.parseDouble(longitude2), distance);
            return distance[0];//in meters
        } catch (Exception e) {

        }
        return distanceInMeter;
    }

    /**
     * Builds a prompt for a FragmentActivity or Fragment host, with callbacks delivered on the
     * main-thread executor. Any other host, including null, gives null, so callers must check the
     * result before authenticating.
     */
    public static BiometricPrompt createBiometricPrompt(final Context context,
                                                        final Object hostObj,
                                                        final BiometricPrompt.AuthenticationCallback biometricCallback) {
        final Executor executor = ContextCompat.getMainExecutor(context);
        if (hostObj instanceof FragmentActivity) {
            return new BiometricPrompt((FragmentActivity) hostObj, executor, biometricCallback);
        } else if (hostObj instanceof Fragment) {
            return new BiometricPrompt((Fragment) hostObj, executor, biometricCallback);
        }
        return null;
    }

    /**
     * Removes every non-digit; for example, "a-1b2" gives "12". Null or empty input gives "".
     */
    public static String digitsOnly(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.replaceAll("[^0-9]", "");
        }
        return "";
    }

    /**
     * Formats a whole-number price with grouping, using a "vi" locale when the session language is
     * "vi" and "en" otherwise. For example, 75000 gives "75,000" in English, and " đ" is appended
     * when showCurrency is set. %.0f rounds away any fraction.
     */
    public static String formatPrice(double price, boolean showCurrency) {
        String result = "";
        if (UserSession.getLanguageCode().equalsIgnoreCase("vi")) {
            result = String.format(new Locale("vi"), "%1$,.0f", price);
        } else {
            result = String.format(new Locale("en"), "%1$,.0f", price);
        }
        return showCurrency ? result + " đ" : result;
    }

    /**
     * Splits the minutes into hours and a remainder and picks the singular or plural resource
     * string for each part. For example, 125 gives 2 plus the hours string, a space, then 5 plus
     * the minutes string; 60 gives only the hour part; 0 gives "".
     */
    public static String formatDuration(int minutes) {
        int h_minutes = minutes / 60;
        int m_minutes = minutes % 60;
        if (h_minutes == 0) {
            if (m_minutes == 0) return "";
            else if (m_minutes == 1) return m_minutes + MyApplication.getLocalizedString(R.string.minute);
            else return m_minutes + MyApplication.getLocalizedString(R.string.minutes);
        } else if (h_minutes == 1) {
            if (m_minutes == 0) return h_minutes + MyApplication.getLocalizedString(R.string.hour);
            else if (m_minutes == 1) return h_minutes + MyApplication.getLocalizedString(R.string.hour) + " " + m_minutes + MyApplication.getLocalizedString(R.string.minute);
            else return h_minutes + MyApplication.getLocalizedString(R.string.hour) + " " + m_minutes + MyApplication.getLocalizedString(R.string.minutes);
        } else {
            if (m_minutes == 0) return h_minutes + MyApplication.getLocalizedString(R.string.hours);
            else if (m_minutes == 1) return h_minutes + MyApplication.getLocalizedString(R.string.hours) + " " + m_minutes + MyApplication.getLocalizedString(R.string.minute);
            else return h_minutes + MyApplication.getLocalizedString(R.string.hours) + " " + m_minutes + MyApplication.getLocalizedString(R.string.minutes);
        }
    }

    /**
     * number * 10 % 10 is zero only for whole values. So 1500 prints as "1,500" and 2.5 prints as
     * "2.50" in an "en" locale.
     */
    public static String formatNumber(double number) {
        String string_number = "";
        if (number * 10.0 % 10.0 == 0.0) {
            string_number = String.format(new Locale(UserSession.getLanguageCode()), "%1$,.0f", number);
        } else {
            string_number = String.format(new Locale(UserSession.getLanguageCode()), "%1$,.2f", number);
        }
        return string_number;
    }

    /**
     * Clamps negative input to "00:00" and pads both parts to two digits; for example, 125000 ms
     * gives "02:05". Minutes are not capped, so 100 minutes or more print with three digits.
     */
    public static String formatMillisToMinutes(long millis) {
        final long minutes = Math.max(millis / 60000, 0);
        final long seconds = Math.max((millis % 60000) / 1000, 0);
        return String.format("%1$02d:%2$02d", minutes, seconds);
    }

    /**
     * The app server's base URL, ending in "/": the "server_base_url" setting if one is stored, else the
     * server_base_url resource.
     */
    public static String getBaseUrl() {
        return getUrlSetting("server_base_url", MyApplication.getInstance().getString(R.string.server_base_url));
    }

    /**
     * An address the app reads: the setting called name (a preference in common_preference_name) if one
     * is stored, else defaultUrl.
     */
    public static String getUrlSetting(String name, String defaultUrl) {
        String url = UserSession.getString(name, "common_preference_name");
        // An empty stored value also falls back to defaultUrl.
        return TextUtils.isEmpty(url) ? defaultUrl : url;
    }

    /**
     * Returns the English site path when the session language is exactly "en", and the default
     * path for every other language.
     */
    public static String getWebsiteUrl() {
        if ((UserSession.getLanguageCode()).equals("en")) {
            return "https://www.cinema.example/en/";
        }
        return "https://www.cinema.example/default/";
    }

    /**
     * Makes sure the app-specific external Media directory exists, then returns a File for
     * fileName inside it. When fileName is empty it returns the directory itself.
     */
    public static File getMediaFile(String fileName) {
        StringBuilder pathBuilder = new StringBuilder(MyApplication.getInstance().getExternalFilesDir("Media").getPath());
        File dir = new File(pathBuilder.toString());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!fileName.equals("")) {
            pathBuilder.append("/").append(fileName);
        }
        return new File(pathBuilder.toString());
    }

    public static Date parseDate(String date, String pattern) {
        // Starts as the current time, so a parse failure returns now instead of null.
        Date temp = new Date();
        try {
            SimpleDateFormat df_input = new SimpleDateFormat(pattern, new Locale(UserSession.getLanguageCode()));
            temp = df_input.parse(date);
        } catch (Exception e) {
        }
        return temp;
    }

    /**
     * Looks up the MediaStore DATA column for a content Uri. A null cursor or an empty result
     * throws inside the try and gives "".
     */
    public static String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        String realPath = "";
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = MyApplication.getInstance().getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            realPath = cursor.getString(column_index);
        } catch (Exception e) {
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return realPath;
    }

    /**
     * For strings longer than six characters, keeps the first three and last three and replaces
     * the rest with stars; for example, "abcdefghij" becomes "abc****hij". Shorter strings come
     * back unchanged, and null becomes "".
     */
    public static String maskString(String stringTmp) {
        StringBuilder maskedString = new StringBuilder();
        if (TextUtils.isEmpty(stringTmp)) stringTmp = "";
        int stringLength = stringTmp.length();
        if (stringLength > 6) {
            for (int wordLoop = 0; wordLoop < stringLength; wordLoop++) {
                // The test wordLoop > stringLength - 4 selects the last three indices.
                if (wordLoop < 3 || wordLoop > stringLength - 4) {
                    char currentCharacter = stringTmp.charAt(wordLoop);
                    maskedString.append(currentCharacter);
                } else {
                    maskedString.append("*");
                }
            }
            return maskedString.toString();
        }
        return stringTmp;
    }

    /**
     * The library requires negative button text when device credentials are not allowed.
     * setConfirmationRequired(false) lets passive biometrics succeed without an extra tap.
     */
    public static BiometricPrompt.PromptInfo buildBiometricPromptInfo() {
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle(MyApplication.getLocalizedString(R.string.authenticate_cgv))
                .setDescription(MyApplication.getLocalizedString(R.string.authenticate_cgv_description))
                .setConfirmationRequired(false)
                .setNegativeButtonText(MyApplication.getLocalizedString(R.string.cancel))
                .build();
    }

    /**
     * Creates the app-specific external ScreenShot directory if it is missing and returns it.
     */
    public static File getScreenshotDirectory() {
        StringBuilder path = new StringBuilder(MyApplication.getInstance().getExternalFilesDir("ScreenShot").getPath());
        File dir = new File(path.toString());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(path.toString());
    }

    /**
     * Resolves a string in another language without changing the activity: the configuration is
     * copied before setLocale and read through a separate context. Below API 17 the language
     * argument is ignored and the current locale is used.
     */
    public static String getStringInLocale(Activity activity, int resId, String languageCode) {
        if (Build.VERSION.SDK_INT >= 17) {
            Configuration conf = new Configuration(activity.getResources().getConfiguration());
            conf.setLocale(new Locale(languageCode));
            Context localizedContext = activity.createConfigurationContext(conf);
            return localizedContext.getResources().getString(resId);
        } else {
            return activity.getResources().getString(resId);
        }
    }

    /**
     * A null date or an invalid pattern throws inside the try and yields "".
     */
    public static String formatDate(Date date, String pattern) {
        String value = "";
        try {
            value = new SimpleDateFormat(pattern, new Locale(UserSession.getLanguageCode())).format(date);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Tries the market: scheme first. When no installed app handles it, ActivityNotFoundException
     * switches to the store's web page.
     */
    public static void openAppStore(final Activity activity, final String packageName) {
        if (activity == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void goToMainActivity(Activity activity) {
        if (activity != null) {
            final Intent intent = new Intent(activity, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK removes every activity in the task, so the main
            // screen starts as the only one and Back does not return to the caller.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static boolean isPointInView(float x, float y, View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        // Uses screen coordinates with strict bounds, so a point on an edge counts as outside. For
        // example, for a view at x 100 with width 50, x 100 is outside and x 120 is inside.
        return (x > viewX && x < (viewX + view.getWidth())) && (y > viewY && y < (viewY + view.getHeight()));
    }

    public static void hideActivityKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            // When nothing has focus, a new unattached View stands in so the call still has a view
            // to read a window token from. Any exception is swallowed.
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Fills in the app language only when the configuration has no locale at all; otherwise the
     * configuration is returned untouched.
     */
    public static Configuration withAppLocale(Configuration configuration) {
        final boolean hasLocale = (Build.VERSION.SDK_INT >= 24 && !configuration.getLocales().isEmpty())
                || (Build.VERSION.SDK_INT < 24 && configuration.locale != null);

        if (hasLocale) {
            return configuration;
        }

        // This is not a copy: the passed configuration is changed in place and also returned.
        final Configuration newConfiguration = configuration;
        String currentLocale = UserSession.getLanguageCode();
        Locale locale;
        if (Build.VERSION.SDK_INT >= 21) {
            final Locale.Builder localeBuilder = new Locale.Builder();
            // The region is US for "en" and VN for any other language; for example, "vi" yields
            // vi-VN.
            localeBuilder.setRegion((currentLocale.equals("en") ? "US" : "VN"));
            localeBuilder.setLanguage(currentLocale);
            locale = localeBuilder.build();
        } else {
            locale = new Locale(UserSession.getLanguageCode());
        }

        if (Build.VERSION.SDK_INT >= 17) {
            newConfiguration.setLocale(locale);
        } else {
            newConfiguration.locale = locale;
        }
        return newConfiguration;
    }

    /**
     * An exact comparison that ignores only case, so the same payload with whitespace or extra
     * fields does not count as empty.
     */
    public static boolean isEmptyJsonData(final String json) {
        return json.equalsIgnoreCase("{\"data\":[]}");
    }

    /**
     * Applies the session language to a context. From API 26 it also sets the process-wide default
     * LocaleList and returns a new context, so callers must use the returned one. Below API 26 it
     * updates the application resources and the given context's resources in place and returns the
     * same context.
     */
    public static Context applyAppLocale(Context context) {
        Locale locale = new Locale(UserSession.getLanguageCode());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context newContext = context;
            Configuration config = newContext.getResources().getConfiguration();
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            return newContext.createConfigurationContext(config);
        } else {
            final Resources systemResources = MyApplication.getInstance().getResources();
            final DisplayMetrics systemMetrics = systemResources.getDisplayMetrics();
            final Configuration systemConfig = systemResources.getConfiguration();
            systemConfig.locale = locale;
            systemResources.updateConfiguration(systemConfig, systemMetrics);

            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = locale;
            resources.updateConfiguration(config, dm);
            return context;
        }
    }

    /**
     * Builds saddr and daddr as "lat,lng" pairs from the given strings and passes the maps
     * directions URL to whatever app can view it.
     */
    public static void openMapsDirections(Context context, String souceLat, String souceLng, String destLat, String destLng) {
        String source = souceLat + "," + souceLng;
        String destination = destLat + "," + destLng;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://maps.google.com/maps?saddr=%s&daddr=%s", source, destination)));
        context.startActivity(intent);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            return null;
        }

        // Renders at the drawable's intrinsic size, which must be positive, because createBitmap
        // rejects zero or negative dimensions.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // The bounds are saved before drawing and restored after, so the drawable keeps its layout
        // bounds wherever else it is used.
        Rect backup = new Rect(drawable.getBounds());
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(backup);
        return bitmap;
    }

    /**
     * The fraction of the view's drawing area that is visible on screen, from 0 to 1. For example,
     * a 100x200 view with a visible 100x50 part gives 0.25. A null parent, an off-screen view or a
     * zero-size view gives 0.
     */
    public static float getVisibleRatio(final View view, final ViewParent viewParent) {
        if (viewParent == null) {
            return 0f;
        }

        final Rect viewRect = new Rect();
        view.getDrawingRect(viewRect);

        final int visibleArea = viewRect.width() * viewRect.height();
        final Rect visibleRect = new Rect();
        final boolean isVisible = view.getGlobalVisibleRect(visibleRect, new Point());

        return isVisible && visibleArea > 0 ? (visibleRect.height() * visibleRect.width()) / (float) visibleArea : 0f;
    }

    /**
     * Focus is requested first because showSoftInput targets the focused view. SHOW_IMPLICIT marks
     * the request as one the user did not make explicitly.
     */
    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * Appends the HTML-rendered required_asterisk string to the current hint, so calling it twice
     * adds two markers.
     */
    public static void addRequiredAsterisk(TextInputLayout textInputLayout) {
        textInputLayout.setHint(TextUtils.concat(textInputLayout.getHint(), Html.fromHtml(MyApplication.getInstance().getString(R.string.required_asterisk))));
    }

    /**
     * Both buttons share actionCallback, which receives BUTTON_POSITIVE or BUTTON_NEGATIVE in
     * which. Each button is added only when its text is non-empty, and the title only when it is
     * non-empty. Touches outside do not cancel the dialog, but the back key still can unless the
     * caller also calls setCancelable(false).
     */
    public static androidx.appcompat.app.AlertDialog createAlertDialog(final Activity activity, final String title, final CharSequence msg, final String okTxt, final String cancelTxt, final DialogInterface.OnClickListener actionCallback) {

        androidx.appcompat.app.AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity, R.style.Cgv_ThemeOverlay_MaterialDesignAlertDialog).create();
        alertDialog.setMessage(msg);
        if (!TextUtils.isEmpty(title)) {
            alertDialog.setTitle(title);
        }

        if (!TextUtils.isEmpty(okTxt)) {
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, okTxt, actionCallback);
        }

        if (!TextUtils.isEmpty(cancelTxt)) {
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelTxt, actionCallback);
        }
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    /**
     * Follows the same button rules as createAlertDialog, with no title and with a header view
     * inflated from dialog_image_header whose image is set from src. src must be non-null because
     * it is unboxed.
     */
    public static androidx.appcompat.app.AlertDialog createImageDialog(final Activity activity, final Integer src, final String msg, final String okTxt, final String cancelTxt, final DialogInterface.OnClickListener actionCallback) {

        androidx.appcompat.app.AlertDialog alertDialog = new MaterialAlertDialogBuilder(activity, R.style.Cgv_ThemeOverlay_MaterialDesignAlertDialog).create();
        View imageView = View.inflate(activity, R.layout.dialog_image_header, null);
        ((ImageView) imageView.findViewById(R.id.image)).setImageResource(src);
        alertDialog.setView(imageView);
        alertDialog.setMessage(msg);

        if (!TextUtils.isEmpty(okTxt)) {
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, okTxt, actionCallback);
        }

        if (!TextUtils.isEmpty(cancelTxt)) {
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelTxt, actionCallback);
        }
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    /**
     * Maps the permission to a description message, which is empty for any permission not listed.
     * OK calls permissionCallback.onGranted. Cancel finishes the activity when needBack is set and
     * otherwise calls permissionCallback.cancel.
     */
    public static androidx.appcompat.app.AlertDialog createPermissionRationaleDialog(final String permission,
                                                                                     final PermissionCallback permissionCallback, final Activity activity, final boolean needBack) {
        String topNote = "";
        switch (permission) {
            case Manifest.permission.CAMERA:
                topNote = MyApplication.getLocalizedString(R.string.camera_permission_description);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                topNote = MyApplication.getLocalizedString(R.string.location_permission_description);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                topNote = MyApplication.getLocalizedString(R.string.storage_permissions_description);
                break;
            case Manifest.permission.CALL_PHONE:
                topNote = MyApplication.getLocalizedString(R.string.call_permissions_description);
            default:
                break;
        }

        androidx.appcompat.app.AlertDialog alertDialog = createAlertDialog(activity, null, topNote, MyApplication.getLocalizedString(R.string.ok), MyApplication.getLocalizedString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                permissionCallback.onGranted();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                if (needBack) {
                                    activity.finish();
                                } else {
                                    permissionCallback.cancel();
                                }
                                break;
                        }
                    }
                });
        // The dialog is not cancelable, so it closes only through one of its two buttons and their
        // branches.
        alertDialog.setCancelable(false);
        return alertDialog;
    }

    /**
     * The permission picks the title. For a permission not listed, including
     * READ_EXTERNAL_STORAGE, the title is empty and createAlertDialog leaves it out.
     */
    public static androidx.appcompat.app.AlertDialog createPermissionDeniedDialog(final String permission, final Activity activity, final boolean finishIfNoAccept) {
        String topNote = "";
        switch (permission) {
            case Manifest.permission.CAMERA:
                topNote = MyApplication.getLocalizedString(R.string.camera_permission_disable);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                topNote = MyApplication.getLocalizedString(R.string.location_disable);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                topNote = MyApplication.getLocalizedString(R.string.storage_permission_disable);
                break;
            case Manifest.permission.CALL_PHONE:
                topNote = MyApplication.getLocalizedString(R.string.call_permission_disable);
                break;
            case Manifest.permission.POST_NOTIFICATIONS:
                topNote = MyApplication.getLocalizedString(R.string.post_notification_disable);
                break;
            default:
                break;
        }
        androidx.appcompat.app.AlertDialog alertDialog = createAlertDialog(activity, topNote,
                MyApplication.getLocalizedString(R.string.permission_guide), MyApplication.getLocalizedString(R.string.detail), MyApplication.getLocalizedString(R.string.close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons dismiss the dialog. When finishIfNoAccept is set, both also
                        // finish the activity, the positive one before the settings screen opens.
                        dialog.dismiss();
                        if (finishIfNoAccept) {
                            activity.finish();
                        }

                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Opens the system app details page for this package, where the user
                            // can grant the permission.
                            final Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package", MyApplication.getInstance().getPackageName(), null));
                            activity.startActivity(i);
                        }
                    }
                });
        alertDialog.setCancelable(false);
        return alertDialog;
    }

    /**
     * On API 26 and above, the resource is resolved through applyAppLocale, so the toast follows
     * the session language. That call also sets the process default LocaleList as a side effect.
     */
    public static void showShortToast(int msgId) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast =
                Toast.makeText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? applyAppLocale(MyApplication.getInstance().getApplicationContext()) : MyApplication.getInstance().getApplicationContext(),
                        msgId, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static void showLongToast(int msgId) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast =
                Toast.makeText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? applyAppLocale(MyApplication.getInstance().getApplicationContext()) : MyApplication.getInstance().getApplicationContext(),
                        msgId, Toast.LENGTH_LONG);
        currentToast.show();
    }

    /**
     * Ignores null or empty messages and leaves any current toast showing.
     */
    public static void showLongToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (currentToast != null) {
                currentToast.cancel();
            }
            currentToast = Toast.makeText(MyApplication.getInstance(),
                    msg, Toast.LENGTH_LONG);
            currentToast.show();
        }
    }

    public static void showShortToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (currentToast != null) {
                currentToast.cancel();
            }
            currentToast = Toast.makeText(MyApplication.getInstance(),
                    msg, Toast.LENGTH_SHORT);
            currentToast.show();
        }
    }

    /**
     * Logs only in debug builds and only with a non-empty tag. Logcat truncates long entries, so
     * text over 4000 characters is split into pieces.
     */
    public static void logLongMessage(String tag, String msg) {
        if (TextUtils.isEmpty(tag) || !BuildConfigFlags.isDebug) {
            return;
        }
        // log in chunks of 4000 characters
        if (msg.length() > 4000) {
            // For example, 9000 characters gives chunkCount 2, logged as characters 0 to 4000,
            // 4000 to 8000, and 8000 to the end.
            int chunkCount = msg.length() / 4000;     // integer division
            for (int i = 0; i <= chunkCount; i++) {
                int max = 4000 * (i + 1);
                if (max >= msg.length()) {
                    Log.d(tag, msg.substring(4000 * i));
                } else {
                    Log.d(tag, msg.substring(4000 * i, max));
                }
            }
        } else {
            Log.d(tag, msg);
        }
    }

    /** Regex */
    public static boolean isValidEmail(String email) {
        // Matches the whole string against the platform email pattern; null or empty input gives
        // false.
        if (TextUtils.isEmpty(email)) return false;
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return false;
        // Patterns.PHONE must match the whole string, so any surrounding text makes it fail.
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * matches() anchors PIN_PATTERN to the whole string; str must be non-null.
     */
    public static boolean matchesPin(final String str) {
        return str.matches(PIN_PATTERN);
    }

    /**
     * Matches the whole string against PASSWORD_PATTERN; str must be non-null.
     */
    public static boolean matchesPassword(final String str) {
        return str.matches(PASSWORD_PATTERN);
    }
}
