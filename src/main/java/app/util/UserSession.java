/*
 * Reads and writes app settings and account data in two private SharedPreferences files.
 * common_preference_name holds notification, theme, language, push token and the last login's
 * email and password; user_preference_name holds the full profile of the signed-in account. Email,
 * password, access token and user id are stored with both key and value passed through
 * AppUtils.encryptAes, and are read back by encrypting the same key name and decrypting the stored
 * value. Each call fetches the preferences from the application instance, and each write ends with
 * commit, which writes to disk before returning.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.MyApplication;

public class UserSession {

    /**
     * Defaults to true when the key has never been written.
     */
    public static boolean isNotificationEnabled() {
        return MyApplication.getInstance().getSharedPreferences("common_preference_name", Context.MODE_PRIVATE).getBoolean("key_notification", true);
    }

    /**
     * commit blocks until the value is on disk, so frequent calls on the main thread can stall it.
     */
    public static void setNotificationEnabled(boolean isNotificationEnable) {
        MyApplication.getInstance().getSharedPreferences("common_preference_name", Context.MODE_PRIVATE).edit().putBoolean("key_notification", isNotificationEnable).commit();
    }

    /**
     * Defaults to false until a theme has been saved.
     */
    public static boolean isDarkTheme() {
        return MyApplication.getInstance().getSharedPreferences("common_preference_name", Context.MODE_PRIVATE).getBoolean("key_dark_theme", false);
    }

    public static void setDarkTheme(boolean isDark) {
        MyApplication.getInstance().getSharedPreferences("common_preference_name", Context.MODE_PRIVATE).edit().putBoolean("key_dark_theme", isDark).commit();
    }

    /**
     * Returns "vi" when no language has been saved.
     */
    public static String getLanguage() {
        return MyApplication.getInstance().getSharedPreferences("common_preference_name", Context.MODE_PRIVATE).getString("key_language", "vi");
    }

    public static void setLanguage(String language) {
        MyApplication.getInstance().getSharedPreferences("common_preference_name", Context.MODE_PRIVATE).edit().putString("key_language", language).commit();
    }

    /**
     * Stores the token unencrypted, under a plain key, in the common file.
     */
    public static void setFirebaseToken(String token) {
        MyApplication.getInstance().getSharedPreferences("common_preference_name", Context.MODE_PRIVATE).edit().putString("firebase_token", token).commit();
    }

    /**
     * Remembers the last login in the common file. Null marks a logout but keeps the stored email
     * and password. A different email, ignoring case, replaces both, clears the logout flag and
     * resets the biometric flag to false. The same email only replaces the password.
     */
    public static void saveLoginAccount(UserAccount account) {
        SharedPreferences pref = MyApplication.getInstance()
                                              .getSharedPreferences("common_preference_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The key is itself encrypted, so it has to go through encryptAes exactly as when it was
        // written, or the lookup finds nothing.
        String previousUserAcc = AppUtils.decryptAes(pref.getString(AppUtils.encryptAes("previous_user"), ""));
        if (account == null) {
            editor.putBoolean("key_user_logout", true);
        } else if (!previousUserAcc.equalsIgnoreCase(account.getEmail())) {
            editor.putString(AppUtils.encryptAes("previous_user"), AppUtils.encryptAes(account.getEmail()));
            editor.putString(AppUtils.encryptAes("previous_password"), AppUtils.encryptAes(account.getPassword()));
            // key_user_logout and key_biometric_authenticate are plain keys, unlike the encrypted
            // credential keys.
            editor.putBoolean("key_user_logout", false);
            editor.putBoolean("key_biometric_authenticate", false);
        } else {
            // Nếu là account trước đó, thì cập nhật lại password mới
            editor.putString(AppUtils.encryptAes("previous_password"), AppUtils.encryptAes(account.getPassword()));
        }
        // All changes from the chosen branch are written together in one commit.
        editor.commit();
    }

    /**
     * Returns a new account with only the remembered email and password set; no other field is set
     * here.
     */
    public static UserAccount getSavedLoginAccount() {
        UserAccount 	result = new UserAccount();
        SharedPreferences pref = MyApplication.getInstance()
                                              .getSharedPreferences("common_preference_name", Context.MODE_PRIVATE);

        String email 	= AppUtils.decryptAes(pref.getString(AppUtils.encryptAes("previous_user"), ""));
        String password = AppUtils.decryptAes(pref.getString(AppUtils.encryptAes("previous_password"), ""));
        result.setEmail(email);
        result.setPassword(password);
        return result;
    }

    /**
     * Writes the whole profile to user_preference_name. Credentials, access token and user id go
     * under encrypted keys and values, the rest in plain form. account must not be null, since
     * each field is read from it. Each key written here must match the one getUserAccount reads.
     */
    public static void saveUserAccount(UserAccount account) {
        SharedPreferences pref = MyApplication.getInstance()
                                              .getSharedPreferences("user_preference_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(AppUtils.encryptAes("email"), AppUtils.encryptAes(account.getEmail()));
        editor.putString(AppUtils.encryptAes("password"), AppUtils.encryptAes(account.getPassword()));
        editor.putString("full_name", account.getFullName());
        editor.putString("gender", account.getGender());
        editor.putString("birth_day", account.getBirthDay());
        editor.putString("region", account.getRegion());
        editor.putString("region_id", account.getRegionId());
        editor.putString("fav_region_id", account.getFavRegionId());
        editor.putString("district", account.getDistrict());
        editor.putString("district_id", account.getDistrictId());
        editor.putString("prefer_theater", account.getPreferTheater());
        editor.putString("phone", account.getPhone());
        editor.putString("image", account.getImageUrl());
        editor.putString(AppUtils.encryptAes("access_token"), AppUtils.encryptAes(account.getAccessToken()));
        editor.putString("card_number", account.getCardNumber());
        editor.putLong("reward_point", account.getRewardPoint());
        editor.putLong("reward_total", account.getRewardTotal());
        editor.putString(AppUtils.encryptAes("user_id"), AppUtils.encryptAes(account.getUserId()));
        editor.putString("vista_level", account.getVistaLevel());
        editor.putString("current_year_reward_point", account.getCurrentYearRewardPoint());
        editor.putLong("expected_point", account.getExpectedPoint());
        editor.putLong("total_spend_point", account.getTotalSpendPoint());
        editor.putLong("total_saving_point", account.getTotalSavingPoint());
        editor.putString("history_spend", account.getTotalSpendStr());
        editor.putString("member_tier", account.getMemberTier());
        editor.putLong("num_admission_card", account.getNumberAdmissionCard());
        editor.putLong("num_coupon", account.getNumberCoupon());
        editor.putLong("num_gift_card", account.getNumberGiftCard());
        editor.putLong("num_member_card", account.getNumberMemberCard());
        editor.putLong("num_voucher", account.getNumberVoucher());
        editor.putString("member_info", account.getMemberLevelInfoStr());
        // The key is U22_TYPE in capitals, and getUserAccount reads the same spelling.
        editor.putInt("U22_TYPE", account.getU22Type());
        editor.putString("u22_url", account.getU22Url());
        editor.putInt("remain_refund", account.getRemainRefund());
        // One commit stores every field together.
        editor.commit();
    }

    /**
     * Builds a new UserAccount on each call. Missing plain strings come back empty and missing
     * numbers as 0, and the result is never null.
     */
    public static UserAccount getUserAccount() {
        SharedPreferences pref = MyApplication.getInstance()
                                              .getSharedPreferences("user_preference_name", Context.MODE_PRIVATE);
        UserAccount 	  result = new UserAccount();

        // Mirrors saveUserAccount: the encrypted key name finds the entry, then the stored value
        // is decrypted.
        String email 	= AppUtils.decryptAes(pref.getString(AppUtils.encryptAes("email"), ""));
        String password = AppUtils.decryptAes(pref.getString(AppUtils.encryptAes("password"), ""));
        result.setEmail(email);
        result.setPassword(password);
        result.setFullName(pref.getString("full_name", ""));
        result.setGender(pref.getString("gender",""));
        result.setBirthDay(pref.getString("birth_day", ""));
        result.setRegion(pref.getString("region", ""));
        result.setRegionId(pref.getString("region_id",""));
        result.setFavRegionId(pref.getString("fav_region_id",""));
        result.setDistrict(pref.getString("district",""));
        result.setDistrictId(pref.getString("district_id",""));
        result.setPreferTheater(pref.getString("prefer_theater", ""));
        result.setPhone(pref.getString("phone", ""));
        result.setImageUrl(pref.getString("image", ""));
        result.setAccessToken(AppUtils.decryptAes(pref.getString(AppUtils.encryptAes("access_token"), "")));
        result.setCardNumber(pref.getString("card_number", ""));
        result.setRewardPoint(pref.getLong("reward_point", 0L));
        result.setRewardTotal(pref.getLong("reward_total", 0L));
        result.setUserId(AppUtils.decryptAes(pref.getString(AppUtils.encryptAes("user_id"), "")));
        result.setVistaLevel(pref.getString("vista_level", ""));
        result.setCurrentYearRewardPoint(pref.getString("current_year_reward_point", ""));
        result.setExpectedPoint(pref.getLong("expected_point", 0L));
        result.setTotalSpendPoint(pref.getLong("total_spend_point", 0L));
        result.setTotalSavingPoint(pref.getLong("total_saving_point", 0L));
        result.setTotalSpendStr(pref.getString("history_spend", ""));
        result.setMemberTier(pref.getString("member_tier", ""));
        result.setNumberAdmissionCard(pref.getLong("num_admission_card", 0L));
        result.setNumberCoupon(pref.getLong("num_coupon", 0L));
        // These counts are read in a different order than they are written, which is harmless
        // because each uses its own key.
        result.setNumberMemberCard(pref.getLong("num_member_card", 0L));
        result.setNumberGiftCard(pref.getLong("num_gift_card", 0L));
        result.setNumberVoucher(pref.getLong("num_voucher", 0L));
        result.setMemberLevelInfoStr(pref.getString("member_info", ""));
        result.setMemberLevelInfoStr(pref.getString("member_info", ""));
        result.setU22Type(pref.getInt("U22_TYPE", 0));
        result.setU22Url(pref.getString("u22_url", ""));
        result.setRemainRefund(pref.getInt("remain_refund", 0));
        return result;
    }

    /**
     * getAccount, getCurrentUser, getCurrentAccount and getInstance all return getUserAccount's
     * result, a fresh object each time, so changes to it are not stored until saveUserAccount is
     * called.
     */
    public static UserAccount getAccount() {
        return getUserAccount();
    }

    public static UserAccount getCurrentUser() {
        return getUserAccount();
    }

    public static UserAccount getCurrentAccount() {
        return getUserAccount();
    }

    /**
     * Reads the whole profile from storage rather than returning a cached object.
     */
    public static UserAccount getInstance() {
        return getUserAccount();
    }

    /**
     * Reads and decrypts every profile field only to return the user id.
     */
    public static String getUserId() {
        return getUserAccount().getUserId();
    }

    /**
     * Same value as getLanguage, including its "vi" default.
     */
    public static String getLanguageCode() {
        return getLanguage();
    }

    /**
     * Reads and decrypts only the access token, as getUserAccount does, without building a full
     * account.
     */
    public static String getAccessToken() {
        SharedPreferences pref = MyApplication.getInstance()
                                              .getSharedPreferences("user_preference_name", Context.MODE_PRIVATE);
        return AppUtils.decryptAes(pref.getString(AppUtils.encryptAes("access_token"), ""));
    }

    /**
     * Get String value from shared preference with prefName
     */
    public static String getString(String key, String prefName) {
        // Returns an empty string for a missing key. The key is used as given, so encrypted
        // entries need the encrypted key name and come back still encrypted.
        return MyApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Get int value from shared preference with prefName
     */
    public static int getInt(String key, String prefName) {
        // Returns 0 for a missing key. A key stored with another type makes SharedPreferences
        // throw ClassCastException.
        return MyApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Get boolean value from shared preference with prefName
     */
    public static boolean getBoolean(String key, String prefName) {
        // Returns false for a missing key.
        return MyApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Put string value to shared preference with prefName
     */
    public static void putString(String key, String value, String prefName) {
        // Writes the value as given, without encryption, and commits at once.
        MyApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Put int value to shared preference with prefName
     */
    public static void putInt(String key, int value, String prefName) {
        MyApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /**
     * Put boolean value to shared preference with prefName
     */
    public static void putBoolean(String key, boolean value, String prefName) {
        MyApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * Remove value from shared preference
     */
    public static void remove(String key, String prefName) {
        // Removing a key that is absent leaves the file unchanged.
        MyApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    /**
     * Clear all value from shared preference
     */
    public static void clear(String prefName) {
        // Wipes every key in the named file. Clearing user_preference_name drops the stored
        // profile and token, while the remembered login in common_preference_name stays.
        MyApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
