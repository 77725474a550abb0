/*
 * Static gateway between the app's screens and its server. Each method builds an endpoint URL,
 * usually getBaseUrl() plus a getAPI(n) path, fills a string parameter map and hands it to
 * ApiClient, then returns the ResponseData it gets back. Read-only lookups share one read-through
 * cache pattern. They look the exact URL up in the CacheDB DAO and return the stored content if
 * its age passes that method's window; otherwise they request, and store any non-empty,
 * non-empty-JSON result under the same URL. Many account and payment calls add a signature: an
 * HMAC-SHA256 in Base64 over the device string followed by chosen fields, keyed with getAPI(-1) in
 * debug builds and getAPI(-2) otherwise. Four cart and order calls build nearly the same
 * info_compound JSON from a PartialItem, and the short methods at the end only forward to others.
 */
package app;

import android.os.Build;
import android.text.TextUtils;

import com.braroza.cinema.vn.BuildConfig;
import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.database.room.db.CacheDB;
import com.braroza.cinema.vn.database.room.entity.CacheRequestEntity;
import com.braroza.cinema.vn.entity.ComboItem;
import com.braroza.cinema.vn.entity.ErrorCode;
import com.braroza.cinema.vn.entity.GiftCardItem;
import com.braroza.cinema.vn.entity.PartialItem;
import com.braroza.cinema.vn.entity.PartnerShipItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.SessionItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.MyApplication;
import com.braroza.cinema.vn.utils.CgvConfigs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import app.util.UserSession;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static app.util.AppUtils.KENH_CINE_URL;
import static app.util.AppUtils.formatDate;
import static app.util.AppUtils.getBaseUrl;
import static app.util.AppUtils.getUrlSetting;
import static app.util.AppUtils.hmacSha256Base64;
import static app.util.AppUtils.isEmptyJsonData;
import static app.util.AppUtils.logLongMessage;
import static com.braroza.cinema.vn.ui.MyApplication.getLocalizedString;
import static com.braroza.cinema.vn.utils.CgvConfigs.getAPI;

/**
 * Declares no fields, so calls share nothing through this class itself. The only shared state is
 * the cache database reached through CacheDB.getInstance, the session data in UserSession and the
 * stored URL settings. Each method returns the ResponseData from ApiClient, from its own cache
 * read or, in loadFaq, from its own OkHttp code.
 */
public class ServerApi {

    /**
     * Read-through cache for one region's districts, with a window counted in whole days. The
     * division truncates, so the check accepts ages up to just under 8 days. An entry stored 7
     * days 23 hours ago gives 7 and is returned without a request, while one stored exactly 8 days
     * ago gives 8 and is refetched.
     */
    public static ResponseData loadDistricts(String regionId, boolean forceRefresh) {
        // This placeholder is replaced on every fetch path. Only a cache hit fills it in place,
        // and that path returns before the write-back.
        ResponseData responseData = new ResponseData();
        // The cache key is this exact URL, so every distinct regionId gets its own cache row.
        String url = getBaseUrl() + CgvConfigs.getAPI(13) + "/" + regionId;
        // forceRefresh skips the lookup but not the write-back at the end. A forced fetch that
        // returns usable data therefore replaces what the next normal call will read.
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            // The DAO is reached through the application instance, not an Activity, so the lookup
            // does not depend on which screen calls it.
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            // A missing row, blank content, or content that isEmptyJsonData flags all count as a
            // miss. The age test is reached only for usable content, so an empty stored payload
            // can never be served as fresh.
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 86400000 <= 7) {
                // Cache hit. cacheTime must hold a decimal millisecond count, since Long.parseLong
                // in the check above throws NumberFormatException for anything else, and nothing
                // here catches it. A cacheTime later than the device clock gives a negative age,
                // which also passes the check.
                responseData.setData(req.content);
                return responseData;
            } else {
                // Stale row, so refetch. If this request fails, the old copy is not used as a
                // fallback: the caller gets the failed ResponseData and the stale row stays in
                // place.
                responseData = ApiClient.request(url, 60);
            }
        }
        // Write-back guard: data must be non-null, a non-empty String and not empty JSON, so
        // errors and empty answers never overwrite a good row. The casts expect ApiClient to store
        // data as a String; any other type would throw ClassCastException here.
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            // The row is keyed by the same URL string used for the lookup, so reading and writing
            // must build that string identically.
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }


    /**
     * Exchanges an access token at getAPI(11). The token is the only parameter, with no signature
     * and no cache.
     */
    public static ResponseData fetchWithAccessToken(String accessToken) {
        String url = getBaseUrl() + getAPI(11);
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * giftId is appended as is after a slash. The response is not cached, so each call reaches the
     * server.
     */
    public static ResponseData fetchEGiftHistory(String giftId) {
        return ApiClient.request(getBaseUrl() + getAPI(112) + "/" + giftId, 60);
    }

    /**
     * Which extra fields go out depends on type. Type 2 adds receiver_name, receiver_email, phone
     * and address; types 1 and 4 add address and cinemaId; any other value sends only userId,
     * rewardId and type. For example, type 3 produces a three-key map and ignores every other
     * argument.
     */
    public static ResponseData redeemReward(String userId,String rewardId, int type, String cinemaId, String address, String receiverEmail, String receiverName,
                                            String phone) {
        String url = getBaseUrl() + getAPI(91);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("rewardId", rewardId);
        // type is sent as its decimal string, so 4 goes out as "4".
        params.put("type", String.valueOf(type));
        if (type == 2) {
            params.put("receiver_name", receiverName);
            params.put("receiver_email", receiverEmail);
            params.put("phone", phone);
            params.put("address", address);
        } else if (type == 4 || type == 1) {
            // Only types 1 and 4 send cinemaId. With type 2 the cinemaId argument is dropped even
            // when given, and these two types send no receiver fields.
            params.put("address", address);
            params.put("cinemaId", cinemaId);
        }
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Same cache flow as loadDistricts, for the fixed getAPI(76) URL, with a freshness window
     * counted in whole hours. Because the hour count is truncated, "<= 6" accepts ages up to just
     * under 7 hours. For example, 6 h 59 min gives 6 and still hits the cache.
     */
    public static ResponseData loadCachedSixHour(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(76);
        // As in loadDistricts, a forced refresh reads nothing from the cache but still writes a
        // usable result back under this URL.
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        // A failed or empty response leaves the existing row, whatever its age, for the next call
        // to test again.
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Sends the order id, the account's email and password and a reason id as form values to
     * getAPI(92). It passes 120 to ApiClient where most lookups pass 60, and it is neither signed
     * nor cached.
     */
    public static ResponseData cancelOrder(String orderId, String email, String password, String reasonId) {
        String url = getBaseUrl() + getAPI(92);
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("email", email);
        params.put("password", password);
        params.put("reason_id", reasonId);
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * page and limit are sent as decimal strings under page_number and page_size. No range check
     * is made, so 0 or a negative value reaches the server as written. Unlike the other list
     * loaders this one is never cached, so every page turn is a request.
     */
    public static ResponseData fetchCategoryPage(String categoryId, int page, int limit) {
        String url = getBaseUrl() + getAPI(75);
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", categoryId);
        params.put("page_number", String.valueOf(page));
        params.put("page_size", String.valueOf(limit));
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Checks one coupon number for a customer at getAPI(47). The call is unsigned and uncached,
     * with 120 passed to ApiClient.
     */
    public static ResponseData checkCoupon(String customerId, String couponNumber) {
        String url = getBaseUrl() + getAPI(47);
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", customerId);
        params.put("coupon_number", couponNumber);
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * Loads an FAQ page from the folder the faq_pages_url setting names (by default an absolute URL),
     * not from getBaseUrl(). The English file is chosen
     * only when the session language equals "en", ignoring case; every other language gets the
     * Vietnamese file. The cache key is the chosen URL, so each language is cached separately with
     * the same truncated-hours window (under 7 hours).
     */
    public static ResponseData loadFaq(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        // The folder read from the setting must end with a slash, because the file name is
        // appended to it directly.
        String pages = getUrlSetting("faq_pages_url", "https://www.cinema.example/skin/frontend/theme/default/html/pages/");
        String url = pages + "faq-vn.xml";
        // getLanguage() must not return null here, since equalsIgnoreCase is called on its result.
        // Values such as "EN" and "En" also select the English file.
        if (UserSession.getLanguage().equalsIgnoreCase("en")) {
            url = pages + "faq-en.xml";
        }
        // This method uses the app's OkHttpClient directly instead of ApiClient, so it sets the
        // X-Device and U-Token headers itself. The same request block appears in all three fetch
        // branches, so a header change has to be made in each of them.
        if (forceRefresh) {
            OkHttpClient client = MyApplication.getInstance().getHttpClient();
            // X-Device carries the same device string that the signed calls start with. U-Token
            // carries the session's access token as UserSession returns it.
            Request request = new Request.Builder().header("X-Device", "ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118")
                    .header("U-Token", UserSession.getAccessToken())
                    .url(url).build();
            // The URL is logged through logLongMessage under the API tag before each request is
            // sent.
            logLongMessage("API", "API = " + url);
            try {
                // execute() is synchronous, so the calling thread waits for the answer or an
                // IOException. This method therefore has to run off the Android main thread.
                Response response = client.newCall(request).execute();
                // Any status other than exactly 200, including other 2xx codes such as 204,
                // becomes an ErrorCode carrying that status and the localized generic error text.
                // data stays null, so the write-back below skips it.
                if (response.code() != 200) {
                    responseData.addErrorCode(new ErrorCode(response.code(), getLocalizedString(R.string.error_message)));
                } else {
                    // The body is read in full into a String, then closed.
                    String content = response.body().string();
                    response.body().close();
                    // A 200 answer counts as FAQ content only if its text contains "faq"
                    // somewhere. Otherwise data becomes the empty string, which the write-back
                    // test rejects, so an unrelated page comes back empty and is never cached.
                    if (content.contains("faq")) {
                        responseData.setData(content);
                    } else {
                        responseData.setData("");
                    }
                }
            } catch (IOException e) {
                // Connection failures map to code 1000 with the localized cannot-connect message,
                // and the exception text is logged under the API tag.
                responseData.addErrorCode(new ErrorCode(1000, getLocalizedString(R.string.unable_connect_to_server)));
                logLongMessage("API", "IOException = " + e.toString());
            }
        } else {
            // The cache read follows loadDistricts' rules, including the isEmptyJsonData test on
            // stored content. Each miss or stale branch, however, fetches with the inline OkHttp
            // block instead of ApiClient.
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                OkHttpClient client = MyApplication.getInstance().getHttpClient();
                Request request = new Request.Builder().header("X-Device", "ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118")
                        .header("U-Token", UserSession.getAccessToken())
                        .url(url).build();
                logLongMessage("API", "API = " + url);
                try {
                    Response response = client.newCall(request).execute();
                    if (response.code() != 200) {
                        responseData.addErrorCode(new ErrorCode(response.code(), getLocalizedString(R.string.error_message)));
                    } else {
                        String content = response.body().string();
                        response.body().close();
                        if (content.contains("faq")) {
                            responseData.setData(content);
                        } else {
                            responseData.setData("");
                        }
                    }
                } catch (IOException e) {
                    responseData.addErrorCode(new ErrorCode(1000, getLocalizedString(R.string.unable_connect_to_server)));
                    logLongMessage("API", "IOException = " + e.toString());
                }
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                // Stale row, refetched with the same block. If the fetch fails, the caller
                // receives the error and the old page stays in the cache untouched.
                OkHttpClient client = MyApplication.getInstance().getHttpClient();
                Request request = new Request.Builder().header("X-Device", "ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118")
                        .header("U-Token", UserSession.getAccessToken())
                        .url(url).build();
                logLongMessage("API", "API = " + url);
                try {
                    Response response = client.newCall(request).execute();
                    if (response.code() != 200) {
                        responseData.addErrorCode(new ErrorCode(response.code(), getLocalizedString(R.string.error_message)));
                    } else {
                        String content = response.body().string();
                        response.body().close();
                        if (content.contains("faq")) {
                            responseData.setData(content);
                        } else {
                            responseData.setData("");
                        }
                    }
                } catch (IOException e) {
                    responseData.addErrorCode(new ErrorCode(1000, getLocalizedString(R.string.unable_connect_to_server)));
                    logLongMessage("API", "IOException = " + e.toString());
                }
            }
        }

        // Unlike the JSON loaders, this write does not check isEmptyJsonData. Any non-empty body
        // that passed the "faq" test is stored under the chosen language's URL.
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }

        return responseData;
    }

    /**
     * Sends customer_id, card_number and card_pin to getAPI(109), with 120 passed to ApiClient.
     * registerGiftCardWithPin sends the same three keys to getAPI(46); only the endpoint differs.
     */
    public static ResponseData linkGiftCardWithPin(String customerId, String cardNumber, String cardPin) {
        String url = getBaseUrl() + getAPI(109);
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", customerId);
        params.put("card_number", cardNumber);
        params.put("card_pin", cardPin);
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * Cached GET under getAPI(96) plus "/" + categoryId. The window is the truncated 6-hour check,
     * so entries are reused for just under 7 hours.
     */
    public static ResponseData loadGiftThemesByCategory(String categoryId, boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        // Each category has its own cache row, because categoryId is part of the URL that serves
        // as the key.
        String url = getBaseUrl() + getAPI(96) + "/" + categoryId;
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Sends only the customer id and card number to getAPI(45). Unlike the link and register
     * calls, no PIN is involved.
     */
    public static ResponseData unlinkGiftCard(String customerId, String cardNumber) {
        String url = getBaseUrl() + getAPI(45);
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", customerId);
        params.put("card_number", cardNumber);
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * Fixed-URL cache for the list at getAPI(94). One row serves every caller and is reused while
     * the whole-hour age is at most 6.
     */
    public static ResponseData loadGiftCategories(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(94);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Same three parameters as linkGiftCardWithPin, sent unsigned to getAPI(46).
     */
    public static ResponseData registerGiftCardWithPin(String customerId, String cardNumber, String cardPin) {
        String url = getBaseUrl() + getAPI(46);
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", customerId);
        params.put("card_number", cardNumber);
        params.put("card_pin", cardPin);
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * Cached list of all themes at getAPI(95). loadGiftThemesByCategory and loadGiftThemeDetail
     * use other URLs and so other rows; refreshing one of them leaves this row as it was.
     */
    public static ResponseData loadGiftThemes(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(95);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * A null pin is sent as an empty userPin. The signature input is the device string, then
     * telephone, email, pin, otp and today's date in yyyyMMdd, joined with no separators. The
     * server must join them in the same order.
     */
    public static ResponseData resetPin(String email, String telephone, String pin, String otp) {
        String url = getBaseUrl() + getAPI(69);
        HashMap<String, String> params = new HashMap<>();
        params.put("userEmail", email);
        params.put("userPhone", telephone);
        // The same null-to-empty mapping is applied inside the signature below, so the sent
        // userPin and the signed pin text match.
        params.put("userPin", pin == null ? "" : pin);
        params.put("userOtp", otp);
        // The date is read from the device clock at signing time. A request signed just before
        // local midnight and one signed just after carry different signatures for the same fields.
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + telephone + email + (pin == null ? "" : pin) + otp + formatDate(Calendar.getInstance().getTime(), "yyyyMMdd"), getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Uncached GET of getAPI(98) + "/" + orderId.
     */
    public static ResponseData fetchGiftOrderDetail(String orderId) {
        return ApiClient.request(getBaseUrl() + getAPI(98) + "/" + orderId, 60);
    }

    /**
     * Sends user_id and giftcard_id to getAPI(104), unsigned, with 120 passed to ApiClient.
     */
    public static ResponseData issueGiftCard(String userId, String giftCardId) {
        String url = getBaseUrl() + getAPI(104);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("giftcard_id", giftCardId);
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * The account's gift transactions: email and password to getAPI(101), with no signature.
     */
    public static ResponseData fetchGiftTransactions(String email, String password) {
        String url = getBaseUrl() + getAPI(101);
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Sends the whole UserAccount profile plus the OTP to getAPI(14). Only email, phone and otp
     * enter the signature. The password, name, gender, region, district, birthday and
     * reference_site are sent but not signed.
     */
    public static ResponseData registerAccount(UserAccount account, String otp) {
        String url = getBaseUrl() + getAPI(14);
        HashMap<String, String> params = new HashMap<>();
        params.put("email", account.getEmail());
        params.put("password", account.getPassword());
        params.put("fullname", account.getFullName());
        params.put("gender", account.getGender());
        params.put("telephone", account.getPhone());
        params.put("region_id", account.getRegionId());
        params.put("district_id", account.getDistrictId());
        params.put("dob", account.getBirthDay());
        params.put("otp", otp);
        // reference_site takes the preferred theater stored on the account.
        params.put("reference_site", account.getPreferTheater());
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + account.getEmail() + account.getPhone() + otp, getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Cached GET under getAPI(97). Freshness is the truncated 6-hour test, so entries last up to
     * just under 7 hours.
     */
    public static ResponseData loadGiftThemeDetail(String themeId, boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        // themeId is the last path segment, so each theme is cached on its own row and ages
        // independently of the others.
        String url = getBaseUrl() + getAPI(97) + "/" + themeId;
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * The title argument is sent as message, and id as name_alias. The signature covers email,
     * formId, name, id and telephone in that order, but not the message text.
     */
    public static ResponseData submitContactForm(String formId, String id, String name, String email, String telephone, String title) {
        String url = getBaseUrl() + getAPI(79);
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("form_id", formId);
        params.put("message", title);
        params.put("name", name);
        params.put("name_alias", id);
        params.put("phone", telephone);
        // HashMap order has no effect on the signature; only this concatenation order does, and
        // the server must build the same string to match.
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + email + formId + name + id + telephone, getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Uncached: each call requests getAPI(54) with the user id as the last segment, with 120
     * passed to ApiClient.
     */
    public static ResponseData fetchTickets(String userId) {
        return ApiClient.request(getBaseUrl() + getAPI(54) + "/" + userId, 120);
    }

    /**
     * Goes to the kenh_cine_url setting (KENH_CINE_URL by default) instead of getBaseUrl(). isAdd
     * maps to "1" or "0".
     */
    public static ResponseData setMovieLike(String customerId, String movieId, boolean isAdd) {
        String url = getUrlSetting("kenh_cine_url", KENH_CINE_URL) + getAPI(80);
        HashMap<String, String> params = new HashMap<>();
        params.put("movie_id", movieId);
        params.put("customer_id", customerId);
        // The same "1" or "0" is signed, placed between customerId and movieId, so like_status and
        // the signature always agree.
        params.put("like_status", isAdd ? "1" : "0");
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + customerId + (isAdd ? "1" : "0") + movieId, getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Fixed-URL cache for getAPI(28), reused while the whole-hour age is 6 or less. A forced
     * refresh rewrites it whenever the answer is non-empty.
     */
    public static ResponseData loadTopBanners(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(28);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Signs cartId, paymentMethod and today's yyyyMMdd date, but not userId. payWithMethod signs
     * the same three values for getAPI(100).
     */
    public static ResponseData payCart(String userId, String cartId, String paymentMethod) {
        String url = getBaseUrl() + getAPI(106);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("cart_id", cartId);
        params.put("payment_method", paymentMethod);
        // The date comes from the device clock when the request is built. A payment retried after
        // local midnight therefore carries a new signature for the same cart.
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + cartId + paymentMethod + formatDate(Calendar.getInstance().getTime(), "yyyyMMdd"), getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * Fixed-URL cache for getAPI(74). fetchCategoryPage, which pages through one category,
     * bypasses the cache.
     */
    public static ResponseData loadHomeCategories(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(74);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Sends the stored profile plus the new number as telephone_new, while telephone keeps
     * account.getPhone(). isByEmail is added as "1" only when isByMail is true; when it is false
     * the key is absent rather than "0".
     */
    public static ResponseData updateAccount(UserAccount account, String telephone, String otp, boolean isByMail) {
        String url = getBaseUrl() + getAPI(16);
        HashMap<String, String> params = new HashMap<>();
        params.put("email", account.getEmail());
        params.put("fullname", account.getFullName());
        params.put("gender", account.getGender());
        params.put("telephone", account.getPhone());
        params.put("telephone_new", telephone);
        params.put("region_id", account.getRegionId());
        params.put("district_id", account.getDistrictId());
        params.put("dob", account.getBirthDay());
        params.put("otp", otp);
        if (isByMail) {
            params.put("isByEmail", "1");
        }
        params.put("reference_site", account.getPreferTheater());
        // Signs email, the current phone from account and otp, not telephone_new, so the new
        // number is outside the signature. registerAccount uses the same input.
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + account.getEmail() + account.getPhone() + otp, getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 60);
    }


    /**
     * Fixed-URL cache for getAPI(39). With the under-7-hours window, a change on the server can
     * take that long to reach a client that does not pass forceRefresh.
     */
    public static ResponseData loadVersion(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(39);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Hands the stream itself to ApiClient.uploadAvatar with the file name after it, so the
     * argument order there differs from this method's.
     */
    public static ResponseData uploadAvatar(String fileName, ByteArrayOutputStream byteArrayOutputStream) {
        return ApiClient.uploadAvatar(getBaseUrl() + getAPI(10), byteArrayOutputStream, fileName, 60);
    }

    /**
     * Uses a fixed host instead of getBaseUrl() or a stored setting, so changing the base URL does
     * not redirect this call. The answer is not cached.
     */
    public static ResponseData loadShowtimeSchedule() {
        String url = "https://lichchieu.cinema.example/default/" + getAPI(82);
        return ApiClient.request(url, 60);
    }

    /**
     * Sends partner_code, code and customer_id to getAPI(55), unsigned, with 120 passed to
     * ApiClient.
     */
    public static ResponseData applyPartnerCode(String partnerCode, String code, String customerId) {
        String url = getBaseUrl() + getAPI(55);
        HashMap<String, String> params = new HashMap<>();
        params.put("partner_code", partnerCode);
        params.put("code", code);
        params.put("customer_id", customerId);
        return ApiClient.requestWithParams(url, params, 120);
    }


    /**
     * category is appended as the raw "cat" query value, and the whole URL, query included, is the
     * cache key. Freshness is counted in truncated minutes, so "<= 15" accepts ages under 16
     * minutes.
     */
    public static ResponseData loadMoviesByCategory(String category, boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        // category is concatenated without encoding, so the cache key and the request both use
        // exactly the text the caller passed.
        String url = getBaseUrl() + getAPI(1) + "?cat=" + category;
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 60000 <= 15) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * paymentInfo is sent as its toString() text; a JSONObject, for example, becomes its JSON
     * string. A null paymentInfo throws NullPointerException before any request is made.
     */
    public static ResponseData setPaymentInfo(String paymentMethod, Object paymentInfo) {
        String url = getBaseUrl() + getAPI(110);
        HashMap<String, String> params = new HashMap<>();
        params.put("payment_method", paymentMethod);
        params.put("payment_info", paymentInfo.toString());
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * Per-movie cache under getAPI(3) + "/" + movieId, reused while the whole-hour age is at most
     * 6. getMovie forwards here.
     */
    public static ResponseData loadCachedMovie(String movieId, boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(3) + "/" + movieId;
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * The account's gift cards: sends the user id and email with the 120 timeout.
     */
    public static ResponseData fetchGiftCards(String email, String userId) {
        String url = getBaseUrl() + getAPI(102);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("email", email);
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * Uncached detail lookup, with id as the last path segment of getAPI(103).
     */
    public static ResponseData fetchGiftOrTicketDetail(String id) {
        return ApiClient.request(getBaseUrl() + getAPI(103) + "/" + id, 60);
    }

    /**
     * Uncached, unlike loadRewardDetail, which caches getAPI(87) details for under 16 minutes.
     */
    public static ResponseData fetchMyRewardDetail(String rewardId) {
        return ApiClient.request(getBaseUrl() + getAPI(88) + "/" + rewardId, 60);
    }

    /**
     * The account's redeemed rewards: email and password to getAPI(90), with no signature.
     */
    public static ResponseData fetchMyRewards(String email, String password) {
        String url = getBaseUrl() + getAPI(90);
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Per-offer cache under getAPI(18). Each offer's row ages on its own, so opening one offer
     * refreshes nothing else.
     */
    public static ResponseData loadNewsOfferDetail(String newsOfferId, boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(18) + "/" + newsOfferId;
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }


    /**
     * Per-cinema cache under getAPI(4) with the under-7-hours window. getCinemaDetail forwards
     * here.
     */
    public static ResponseData loadCachedCinemaDetail(String cinemaId, boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(4) + "/" + cinemaId;
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * The user and order ids travel in the parameter map rather than the path, and the answer is
     * not cached.
     */
    public static ResponseData fetchProductOrderDetail(String userId, String orderId) {
        String url = getBaseUrl() + getAPI(66);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("order_id", orderId);
        return ApiClient.requestWithParams(url, params, 120);
    }


    /**
     * Only the telephone enters the signature, so action and otp_force can change without changing
     * it. forceResend maps to "1" or "0".
     */
    public static ResponseData sendOtpToTelephone(String telephone, String pageType, boolean forceResend) {
        String url = getBaseUrl() + getAPI(37);
        HashMap<String, String> params = new HashMap<>();
        params.put("action", pageType);
        params.put("otp_force", forceResend ? "1" : "0");
        params.put("telephone", telephone);
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + telephone, getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Pairs device_token with customer_id at getAPI(26); the call is unsigned and uncached.
     */
    public static ResponseData registerDeviceToken(String userId, String token) {
        String url = getBaseUrl() + getAPI(26);
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", userId);
        params.put("device_token", token);
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Email counterpart of sendOtpToTelephone at getAPI(70), signed over the email alone.
     */
    public static ResponseData sendOtpToEmail(String email, String pageType, boolean forceResend) {
        String url = getBaseUrl() + getAPI(70);
        HashMap<String, String> params = new HashMap<>();
        params.put("action", pageType);
        params.put("otp_force", forceResend ? "1" : "0");
        params.put("email", email);
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + email, getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * The products argument is sent under the "products" key.
     */
    public static ResponseData createShopCart(String customerId, String cinemaId, String date, String products) {
        // date is passed through as the caller wrote it. No formatting happens here, unlike the
        // booking calls that take a Date.
        String url = getBaseUrl() + getAPI(63);
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", customerId);
        params.put("cinema_id", cinemaId);
        params.put("date", date);
        params.put("products", products);
        return ApiClient.requestWithParams(url, params, 60);
    }

    public static ResponseData fetchNotifications(String userId) {
        return ApiClient.request(getBaseUrl() + getAPI(52) + "/" + userId, 60);
    }

    /**
     * Builds a seat booking from the session, theater and combos. session must not be null, since
     * its getters are called before the request. info_compound is always sent: the empty object {}
     * with no combos, otherwise fixed defaults plus the combo counts.
     */
    public static ResponseData buildBookingRequest(String theaterId,
                                                   String product,
                                                   Date date,
                                                   SessionItem session,
                                                   String movieFormat,
                                                   String userId,
                                                   int isUser22y,
                                                   String seatNo,
                                                   ArrayList<ComboItem> arrayListBooked) {
        String url = getBaseUrl() + getAPI(21);

        HashMap<String, String> params = new HashMap<>();
        params.put("product", product);
        params.put("theater[theatre]", session.getTheater());
        params.put("theater[cinema]", session.getRoomName());
        params.put("theater[id]", theaterId);
        // getSessionId() + "" turns the id into its text form, whatever its type.
        params.put("session[id]", session.getSessionId() + "");
        params.put("session[date]", formatDate(date, "dd/MM/yyyy"));
        params.put("session[time]", session.getTime());
        params.put("session[showing_type]", session.getShowingType());
        params.put("customer_id", userId);
        params.put("movie_format", movieFormat);
        params.put("ticket", seatNo);
        // isUser22y is sent as its decimal string, so 1 becomes "1".
        params.put("is_u22", isUser22y + "");

        JSONObject info_combo = new JSONObject();
        JSONObject info_compound = new JSONObject();
        // A null or empty combo list skips the whole block, so none of the default info_ keys are
        // sent either.
        if (arrayListBooked != null && arrayListBooked.size() > 0) {
            try {
                for (ComboItem itemBooked : arrayListBooked) {
                    try {
                        // Each combo id maps to its selected count. A repeated id keeps the last
                        // count put, and a JSONException on one combo skips only that combo.
                        info_combo.put(itemBooked.getComboId(), itemBooked.getNumberSelected());
                    } catch (JSONException e) {
                    }
                }
                // These defaults are plain strings, so "{}" and "[]" arrive as quoted text inside
                // info_compound. The order calls below instead put real JSON objects and arrays.
                info_compound.put("info_admission_cards", "");
                info_compound.put("info_discounts", "{}");
                info_compound.put("info_vouchers", "[]");
                info_compound.put("info_points", "0");
                info_compound.put("info_gift_cards", "0");
                info_compound.put("info_partner_ship", "");
                info_compound.put("info_combo", info_combo);
            } catch (JSONException e) {

            }
        }
        // The whole object is serialized to JSON text and sent as one form value.
        params.put("info_compound", info_compound.toString());

        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Shorter window: whole hours compared with 2, so entries under 3 hours old are reused. An
     * entry 2 h 59 min old gives 2 and is returned; at 3 hours it gives 3 and is refetched.
     */
    public static ResponseData loadCachedActiveNotifications(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(113);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 2) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    public static ResponseData submitOrderWithPartial(String cartId, String paymentMethod, PartialItem partialItem, String pin, String otp) {
        // Every list from partialItem is iterated directly, so each getter must return a non-null
        // list. A null one throws NullPointerException before anything is sent.
        JSONArray couponArray = new JSONArray();
        ArrayList<GiftCardItem> arrayListGiftCards = partialItem.getCouponItems();
        for (GiftCardItem itemCard : arrayListGiftCards) {
            // Only card numbers are kept, in list order, as strings in the JSON array.
            couponArray.put(itemCard.getCardNumber());
        }

        ArrayList<GiftCardItem> arrayListVoucher = partialItem.getVoucherItems();
        JSONArray voucherArray = new JSONArray();
        for (GiftCardItem itemCard : arrayListVoucher) {
            voucherArray.put(itemCard.getCardNumber());
        }

        // info_discounts wraps the coupons as {"coupons":[...]} and is used only when at least one
        // coupon exists.
        JSONObject info_discounts = new JSONObject();
        JSONObject info_compound = new JSONObject();

        JSONObject info_combo = new JSONObject();
        ArrayList<ComboItem> arrayListBooked = partialItem.getComboItems();
        for (ComboItem itemBooked : arrayListBooked) {
            try {
                // Same combo map as buildBookingRequest: combo id to selected count, with the last
                // duplicate winning.
                info_combo.put(itemBooked.getComboId(), itemBooked.getNumberSelected());
            } catch (JSONException e) {
            }
        }

        // A JSONException in this block is swallowed, leaving info_compound with only the keys put
        // before the failing call. The request is still sent.
        try {
            info_discounts.put("coupons", couponArray);
            // Only the first admission card is sent; further cards in the list are ignored.
            if (partialItem.getAdmissionCardItems().size() > 0) {
                info_compound.put("info_admission_cards", partialItem.getAdmissionCardItems().get(0).getCardNumber());
            } else {
                info_compound.put("info_admission_cards", "");
            }

            // With no coupons, info_discounts is an empty object rather than {"coupons":[]}.
            if (couponArray.length() > 0) {
                info_compound.put("info_discounts", info_discounts);
            } else {
                info_compound.put("info_discounts", new JSONObject());
            }
            // Vouchers are always sent as a real JSON array, which is empty when there are none.
            info_compound.put("info_vouchers", voucherArray);
            // Zero or negative points are sent as "" instead of a number. A positive value such as
            // 150 goes in as the number getPoint() returns.
            if (partialItem.getPoint() <= 0) {
                info_compound.put("info_points", "");
            } else {
                info_compound.put("info_points", partialItem.getPoint());
            }
            // The gift card amount follows the same rule: a positive amount is sent as is, zero or
            // less as the empty string.
            if (partialItem.getGiftCardAmount() <= 0) {
                info_compound.put("info_gift_cards", "");
            } else {
                info_compound.put("info_gift_cards", partialItem.getGiftCardAmount());
            }
            // Carries the card number of the new gift item, or "" when none is set.
            if (partialItem.getGiftItem() == null) {
                info_compound.put("info_gift_cards_new", "");
            } else {
                info_compound.put("info_gift_cards_new", partialItem.getGiftItem().getCardNo());
            }
            // info_combo is always present, as {} when no combos were selected.
            info_compound.put("info_combo", info_combo);

            // The partnership id is sent whenever a partnership is set, whether or not it requires
            // an input code.
            if (partialItem.getPartnerShipItem() != null) {
                info_compound.put("info_partner_ship", partialItem.getPartnerShipItem().getId());
            } else {
                info_compound.put("info_partner_ship", "");
            }
            // A non-empty promo coupon takes precedence over the promo code. When both are empty,
            // neither key is sent. getId() and getPartnerCode() must not return null, since isEmpty()
            // is called on them.
            if (partialItem.getCgvPromoCodeItem() != null) {
                PartnerShipItem itemCoupon = partialItem.getCgvPromoCodeItem();
                if (!itemCoupon.getId().isEmpty()) {
                    info_compound.put("marketing_promo_coupon", itemCoupon.getId());
                } else if (!itemCoupon.getPartnerCode().isEmpty()) {
                    info_compound.put("marketing_promo_code", itemCoupon.getPartnerCode());
                }
            }
        } catch (JSONException e) {
        }
        // Sent to getAPI(50) with the bracketed key payment[method]. submitOrderWithCart uses
        // getAPI(65) and the flat key payment_method.
        String url = getBaseUrl() + getAPI(50);
        HashMap<String, String> params = new HashMap<>();
        params.put("cart_id", cartId);
        params.put("payment[method]", paymentMethod);
        params.put("info_compound", info_compound.toString());
        // PIN and OTP are added only when non-empty, so an absent value means no key at all rather
        // than a blank one.
        if (!TextUtils.isEmpty(pin)) {
            params.put("userPIN", pin);
        }
        if (!TextUtils.isEmpty(otp)) {
            params.put("userOTP", otp);
        }
        // Signed over cartId, paymentMethod and today's yyyyMMdd date only; info_compound, the PIN
        // and the OTP lie outside the signature.
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + cartId + paymentMethod + formatDate(Calendar.getInstance().getTime(), "yyyyMMdd"), getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        // The extra "params" JSON is added only for a partnership flagged isRequireInputCode(). A
        // partnership without that flag contributes just its coupon inside info_compound.
        if (partialItem.getPartnerShipItem() != null && partialItem.getPartnerShipItem().isRequireInputCode()) {
            JSONObject jsonParam = new JSONObject();
            try {
                // Both codes come from the partnership item and travel as one JSON text under
                // params. A failed put leaves the keys already put in place.
                jsonParam.put("partner_code", partialItem.getPartnerShipItem().getPartnerCode());
                jsonParam.put("partner_discount_code", partialItem.getPartnerShipItem().getDiscountCode());
            } catch (JSONException e) {
            }
            params.put("params", jsonParam.toString());
        }
        return ApiClient.requestWithParams(url, params, 120);
    }

    public static ResponseData fetchProductsByCategory(String cinemaId, String categoryId, String date, int isU22) {
        String url = getBaseUrl() + getAPI(60);
        HashMap<String, String> params = new HashMap<>();
        params.put("cinema_id", cinemaId);
        params.put("category_id", categoryId);
        params.put("date", date);
        params.put("is_u22", String.valueOf(isU22));
        return ApiClient.requestWithParams(url, params, 60);
    }

    public static ResponseData payWithMethod(String userId, String cartId, String paymentMethod) {
        String url = getBaseUrl() + getAPI(100);
        HashMap<String, String> params = new HashMap<>();
        params.put("payment_method", paymentMethod);
        params.put("user_id", userId);
        params.put("cart_id", cartId);
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + cartId + paymentMethod + formatDate(Calendar.getInstance().getTime(), "yyyyMMdd"), getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 120);
    }

    public static ResponseData fetchProductCategories(String cinemaId, String date, int isU22) {
        String url = getBaseUrl() + getAPI(59);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", cinemaId);
        params.put("date", date);
        params.put("is_u22", String.valueOf(isU22));
        return ApiClient.requestWithParams(url, params, 60);
    }

    public static ResponseData submitOrderWithCart(String cartId, String paymentMethod, PartialItem partialItem, String pin, String otp) {
        // Builds info_compound key for key as submitOrderWithPartial does; only the endpoint and
        // the payment key differ further down.
        JSONArray couponArray = new JSONArray();
        ArrayList<GiftCardItem> arrayListGiftCards = partialItem.getCouponItems();
        for (GiftCardItem itemCard : arrayListGiftCards) {
            couponArray.put(itemCard.getCardNumber());
        }

        ArrayList<GiftCardItem> arrayListVoucher = partialItem.getVoucherItems();
        JSONArray voucherArray = new JSONArray();
        for (GiftCardItem itemCard : arrayListVoucher) {
            voucherArray.put(itemCard.getCardNumber());
        }

        JSONObject info_discounts = new JSONObject();
        JSONObject info_compound = new JSONObject();

        JSONObject info_combo = new JSONObject();
        ArrayList<ComboItem> arrayListBooked = partialItem.getComboItems();
        for (ComboItem itemBooked : arrayListBooked) {
            try {
                info_combo.put(itemBooked.getComboId(), itemBooked.getNumberSelected());
            } catch (JSONException e) {
            }
        }

        try {
            info_discounts.put("coupons", couponArray);
            if (partialItem.getAdmissionCardItems().size() > 0) {
                info_compound.put("info_admission_cards", partialItem.getAdmissionCardItems().get(0).getCardNumber());
            } else {
                info_compound.put("info_admission_cards", "");
            }

            if (couponArray.length() > 0) {
                info_compound.put("info_discounts", info_discounts);
            } else {
                info_compound.put("info_discounts", new JSONObject());
            }
            info_compound.put("info_vouchers", voucherArray);
            if (partialItem.getPoint() <= 0) {
                info_compound.put("info_points", "");
            } else {
                info_compound.put("info_points", partialItem.getPoint());
            }
            if (partialItem.getGiftCardAmount() <= 0) {
                info_compound.put("info_gift_cards", "");
            } else {
                info_compound.put("info_gift_cards", partialItem.getGiftCardAmount());
            }
            if (partialItem.getGiftItem() == null) {
                info_compound.put("info_gift_cards_new", "");
            } else {
                info_compound.put("info_gift_cards_new", partialItem.getGiftItem().getCardNo());
            }
            info_compound.put("info_combo", info_combo);

            if (partialItem.getPartnerShipItem() != null) {
                info_compound.put("info_partner_ship", partialItem.getPartnerShipItem().getId());
            } else {
                info_compound.put("info_partner_ship", "");
            }
            if (partialItem.getCgvPromoCodeItem() != null) {
                PartnerShipItem itemCoupon = partialItem.getCgvPromoCodeItem();
                if (!itemCoupon.getId().isEmpty()) {
                    info_compound.put("marketing_promo_coupon", itemCoupon.getId());
                } else if (!itemCoupon.getPartnerCode().isEmpty()) {
                    info_compound.put("marketing_promo_code", itemCoupon.getPartnerCode());
                }
            }
        } catch (JSONException e) {
        }
        // The getAPI(65) endpoint and the flat key payment_method set this call apart from
        // submitOrderWithPartial.
        String url = getBaseUrl() + getAPI(65);
        HashMap<String, String> params = new HashMap<>();
        params.put("cart_id", cartId);
        params.put("payment_method", paymentMethod);
        params.put("info_compound", info_compound.toString());
        // An empty or null PIN or OTP means that key is left out.
        if (!TextUtils.isEmpty(pin)) {
            params.put("userPIN", pin);
        }
        if (!TextUtils.isEmpty(otp)) {
            params.put("userOTP", otp);
        }
        // Same cart, method and date signature as the other payment calls; a call after local
        // midnight signs the new day.
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + cartId + paymentMethod + formatDate(Calendar.getInstance().getTime(), "yyyyMMdd"), getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        // "params" is sent only for a partnership flagged isRequireInputCode().
        if (partialItem.getPartnerShipItem() != null && partialItem.getPartnerShipItem().isRequireInputCode()) {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("partner_code", partialItem.getPartnerShipItem().getPartnerCode());
                jsonParam.put("partner_discount_code", partialItem.getPartnerShipItem().getDiscountCode());
            } catch (JSONException e) {
            }
            params.put("params", jsonParam.toString());
        }
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * productId is sent as product_id, and isU22 as a decimal string.
     */
    public static ResponseData fetchProduct(String cinemaId, String date, String productId, int isU22) {
        String url = getBaseUrl() + getAPI(61);
        HashMap<String, String> params = new HashMap<>();
        params.put("cinema_id", cinemaId);
        params.put("product_id", productId);
        params.put("date", date);
        params.put("is_u22", String.valueOf(isU22));
        return ApiClient.requestWithParams(url, params, 60);
    }

    public static ResponseData updateCartInfo(String userId, String cartId, PartialItem partialItem,
                                              boolean isPartner) {
        // Builds the same info_compound as the order calls, including info_combo. It is sent with
        // the customer id instead of a payment method, PIN, OTP or signature.
        JSONArray couponArray = new JSONArray();
        ArrayList<GiftCardItem> arrayListGiftCards = partialItem.getCouponItems();
        for (GiftCardItem itemCard : arrayListGiftCards) {
            couponArray.put(itemCard.getCardNumber());
        }

        ArrayList<GiftCardItem> arrayListVoucher = partialItem.getVoucherItems();
        JSONArray voucherArray = new JSONArray();
        for (GiftCardItem itemCard : arrayListVoucher) {
            voucherArray.put(itemCard.getCardNumber());
        }

        JSONObject info_discounts = new JSONObject();
        JSONObject info_compound = new JSONObject();

        JSONObject info_combo = new JSONObject();
        ArrayList<ComboItem> arrayListBooked = partialItem.getComboItems();
        for (ComboItem itemBooked : arrayListBooked) {
            try {
                info_combo.put(itemBooked.getComboId(), itemBooked.getNumberSelected());
            } catch (JSONException e) {
            }
        }

        try {
            info_discounts.put("coupons", couponArray);
            if (partialItem.getAdmissionCardItems().size() > 0) {
                info_compound.put("info_admission_cards", partialItem.getAdmissionCardItems().get(0).getCardNumber());
            } else {
                info_compound.put("info_admission_cards", "");
            }

            if (couponArray.length() > 0) {
                info_compound.put("info_discounts", info_discounts);
            } else {
                info_compound.put("info_discounts", new JSONObject());
            }
            info_compound.put("info_vouchers", voucherArray);
            if (partialItem.getPoint() <= 0) {
                info_compound.put("info_points", "");
            } else {
                info_compound.put("info_points", partialItem.getPoint());
            }
            if (partialItem.getGiftCardAmount() <= 0) {
                info_compound.put("info_gift_cards", "");
            } else {
                info_compound.put("info_gift_cards", partialItem.getGiftCardAmount());
            }
            if (partialItem.getGiftItem() == null) {
                info_compound.put("info_gift_cards_new", "");
            } else {
                info_compound.put("info_gift_cards_new", partialItem.getGiftItem().getCardNo());
            }
            info_compound.put("info_combo", info_combo);

            if (partialItem.getPartnerShipItem() != null) {
                info_compound.put("info_partner_ship", partialItem.getPartnerShipItem().getId());
            } else {
                info_compound.put("info_partner_ship", "");
            }
            if (partialItem.getCgvPromoCodeItem() != null) {
                PartnerShipItem itemCoupon = partialItem.getCgvPromoCodeItem();
                if (!itemCoupon.getId().isEmpty()) {
                    info_compound.put("marketing_promo_coupon", itemCoupon.getId());
                } else if (!itemCoupon.getPartnerCode().isEmpty()) {
                    info_compound.put("marketing_promo_code", itemCoupon.getPartnerCode());
                }
            }
        } catch (JSONException e) {
        }
        // isPartner only swaps getAPI(48) for getAPI(49); the parameters are identical on both
        // endpoints.
        String url = getBaseUrl() + getAPI(48);
        if (isPartner) {
            url = getBaseUrl() + getAPI(49);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cart_id", cartId);
        params.put("customer_id", userId);
        // info_compound is serialized once here, so a JSONException above leaves a partial object
        // that is still sent.
        params.put("info_compound", info_compound.toString());
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * Seven-day window like loadDistricts, for the single cities URL. An entry 7 days 12 hours old
     * gives 7 and is reused; one 8 days old is refetched.
     */
    public static ResponseData loadCities(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(12);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 86400000 <= 7) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    public static ResponseData saveCartInfo(String userId, String cartId, PartialItem partialItem) {
        JSONArray couponArray = new JSONArray();
        ArrayList<GiftCardItem> arrayListGiftCards = partialItem.getCouponItems();
        for (GiftCardItem itemCard : arrayListGiftCards) {
            couponArray.put(itemCard.getCardNumber());
        }

        ArrayList<GiftCardItem> arrayListVoucher = partialItem.getVoucherItems();
        JSONArray voucherArray = new JSONArray();
        for (GiftCardItem itemCard : arrayListVoucher) {
            voucherArray.put(itemCard.getCardNumber());
        }

        // No info_combo is built here, unlike updateCartInfo, so combos in partialItem are not
        // sent; every other key matches.
        JSONObject info_discounts = new JSONObject();
        JSONObject info_compound = new JSONObject();
        try {
            info_discounts.put("coupons", couponArray);
            if (partialItem.getAdmissionCardItems().size() > 0) {
                info_compound.put("info_admission_cards", partialItem.getAdmissionCardItems().get(0).getCardNumber());
            } else {
                info_compound.put("info_admission_cards", "");
            }

            if (couponArray.length() > 0) {
                info_compound.put("info_discounts", info_discounts);
            } else {
                info_compound.put("info_discounts", new JSONObject());
            }
            info_compound.put("info_vouchers", voucherArray);
            if (partialItem.getPoint() <= 0) {
                info_compound.put("info_points", "");
            } else {
                info_compound.put("info_points", partialItem.getPoint());
            }
            if (partialItem.getGiftCardAmount() <= 0) {
                info_compound.put("info_gift_cards", "");
            } else {
                info_compound.put("info_gift_cards", partialItem.getGiftCardAmount());
            }
            if (partialItem.getGiftItem() == null) {
                info_compound.put("info_gift_cards_new", "");
            } else {
                info_compound.put("info_gift_cards_new", partialItem.getGiftItem().getCardNo());
            }
            if (partialItem.getPartnerShipItem() != null) {
                info_compound.put("info_partner_ship", partialItem.getPartnerShipItem().getId());
            } else {
                info_compound.put("info_partner_ship", "");
            }
            if (partialItem.getCgvPromoCodeItem() != null) {
                PartnerShipItem itemCoupon = partialItem.getCgvPromoCodeItem();
                if (!itemCoupon.getId().isEmpty()) {
                    info_compound.put("marketing_promo_coupon", itemCoupon.getId());
                } else if (!itemCoupon.getPartnerCode().isEmpty()) {
                    info_compound.put("marketing_promo_code", itemCoupon.getPartnerCode());
                }
            }
        } catch (JSONException e) {
        }
        // Sent to getAPI(71) with the cart and customer ids, no signature, and 120 passed to
        // ApiClient.
        String url = getBaseUrl() + getAPI(71);
        HashMap<String, String> params = new HashMap<>();
        params.put("cart_id", cartId);
        params.put("customer_id", userId);
        params.put("info_compound", info_compound.toString());
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * Sends only usersessionid to getAPI(93). logout passes a user id in this slot.
     */
    public static ResponseData closeUserSession(String usersessionid) {
        String url = getBaseUrl() + getAPI(93);
        HashMap<String, String> params = new HashMap<>();
        params.put("usersessionid", usersessionid);
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * Sends email, current_password and new_password to getAPI(24), unsigned.
     */
    public static ResponseData changePassword(String email, String oldPassword, String newPassword) {
        String url = getBaseUrl() + getAPI(24);
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("current_password", oldPassword);
        params.put("new_password", newPassword);
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Fixed-URL cache for getAPI(111) with the under-7-hours window.
     */
    public static ResponseData loadRefundInfo(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(111);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * The email argument goes out as email_telephone. The signature joins the device string,
     * email, newPassword and otp, so the new password is both sent and signed.
     */
    public static ResponseData resetPassword(String email, String newPassword, String otp) {
        String url = getBaseUrl() + getAPI(40);
        HashMap<String, String> params = new HashMap<>();
        params.put("email_telephone", email);
        params.put("newpassword", newPassword);
        params.put("otp", otp);
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + email + newPassword + otp, getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Per-category cache under getAPI(86) with the under-7-hours window; loadRewards caches the
     * full list separately.
     */
    public static ResponseData loadRewardsByCategory(String categoryId, boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(86) + "/" + categoryId;
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Same profile fields as registerAccount, but without an OTP, and the signature covers only
     * email and phone.
     */
    public static ResponseData createAccount(UserAccount account) {
        String url = getBaseUrl() + getAPI(35);
        HashMap<String, String> params = new HashMap<>();
        params.put("fullname", account.getFullName());
        params.put("telephone", account.getPhone());
        params.put("gender", account.getGender());
        params.put("region_id", account.getRegionId());
        params.put("district_id", account.getDistrictId());
        params.put("email", account.getEmail());
        params.put("password", account.getPassword());
        params.put("dob", account.getBirthDay());
        params.put("reference_site", account.getPreferTheater());
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + account.getEmail() + account.getPhone(), getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Fixed-URL cache for getAPI(84) with the under-7-hours window.
     */
    public static ResponseData loadRewardCategories(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(84);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * The current phone goes out as old_telephone and the new number as telephone. The signature
     * joins email with the new number, not the old one.
     */
    public static ResponseData updateTelephone(UserAccount account, String telephone) {
        String url = getBaseUrl() + getAPI(41);
        HashMap<String, String> params = new HashMap<>();
        params.put("fullname", account.getFullName());
        params.put("gender", account.getGender());
        params.put("old_telephone", account.getPhone());
        params.put("region_id", account.getRegionId());
        params.put("district_id", account.getDistrictId());
        params.put("email", account.getEmail());
        params.put("dob", account.getBirthDay());
        params.put("telephone", telephone);
        params.put("reference_site", account.getPreferTheater());
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + account.getEmail() + telephone, getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Minute window: the age in whole minutes must be at most 15. 15 min 40 s gives 15 and hits,
     * while 16 min gives 16 and refetches.
     */
    public static ResponseData loadRewardDetail(String rewardId, boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(87) + "/" + rewardId;
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 60000 <= 15) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Uncached fetch of getAPI(34); getExtraConfig forwards here.
     */
    public static ResponseData fetchExtraConfig() {
        return ApiClient.request(getBaseUrl() + getAPI(34), 60);
    }

    /**
     * Fixed-URL cache for getAPI(85) with the under-7-hours window; per-category lists live on
     * their own rows.
     */
    public static ResponseData loadRewards(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(85);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * The signature joins telephone and otp.
     */
    public static ResponseData verifyOtp(String telephone, String otp) {
        String url = getBaseUrl() + getAPI(38);
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", telephone);
        params.put("otp", otp);
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + telephone + otp, getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Signs the cinema, session and customer ids but not date, so the date can change under the
     * same signature.
     */
    public static ResponseData checkSessionAvailability(String cinemaId, String sessionId, String customerId, String date) {
        String url = getBaseUrl() + getAPI(17);
        HashMap<String, String> params = new HashMap<>();
        params.put("cinema_id", cinemaId);
        params.put("session_id", sessionId);
        params.put("customer_id", customerId);
        params.put("date", date);
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + cinemaId + sessionId + customerId, getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Sends the user id, theme, price, recipient name and email, and message to getAPI(99),
     * unsigned, with 120 passed to ApiClient.
     */
    public static ResponseData purchaseGiftCard(String userId, String cardThemeId, String priceId, String giftRecipient,
                                                String giftRecipientEmail, String giftMessage) {
        String url = getBaseUrl() + getAPI(99);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("card_theme_id", cardThemeId);
        params.put("price_id", priceId);
        params.put("recipient_name", giftRecipient);
        params.put("recipient_email", giftRecipientEmail);
        params.put("message", giftMessage);
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * Each group and date pair gets its own row, because both are in the URL. The window is 5
     * whole minutes: 5 min 59 s gives 5 and hits, 6 min gives 6 and refetches.
     */
    public static ResponseData loadSessionsByDate(String groupedId, String date, boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(8) + "/" + groupedId + "/date/" + date;
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 60000 <= 5) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * amount becomes a string by concatenation, so 50000 is sent as "50000". No sign or range
     * check happens here.
     */
    public static ResponseData addGiftAmount(String userId, String giftId, long amount) {
        String url = getBaseUrl() + getAPI(105);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("gift_id", giftId);
        params.put("amount", "" + amount);
        return ApiClient.requestWithParams(url, params, 120);
    }

    public static ResponseData loadShowtimes(String skuId, String dateId, boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        // An empty or null dateId drops the /date/ segment: skuId A with dateId B gives
        // .../A/date/B, while skuId A alone gives .../A. The two forms use separate cache rows,
        // each reused for under 6 minutes.
        String url = getBaseUrl() + getAPI(5) + "/" + skuId + (TextUtils.isEmpty(dateId) ? "" : ("/date/" + dateId));
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 60000 <= 5) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * userToken is not sent as a parameter; it appears only in the signature input, ahead of
     * userId.
     */
    public static ResponseData deleteAccount(String userId, String userToken) {
        String url = getBaseUrl() + getAPI(83);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + userToken + userId, getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Fixed-URL cache for getAPI(19) with the under-7-hours window; getBanner reads it without
     * forcing a refresh.
     */
    public static ResponseData loadStartupBanner(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(19);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Sends user_id and id to getAPI(107), unsigned, with 120 passed to ApiClient.
     */
    public static ResponseData deleteUserItem(String userId, String itemId) {
        String url = getBaseUrl() + getAPI(107);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("id", itemId);
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * Per-id cache under getAPI(20); loadSpecialCinemas caches the list at getAPI(29) on its own
     * row.
     */
    public static ResponseData loadSpecialCinema(String specialId, boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(20) + "/" + specialId;
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * isCreditCard is a String and goes out unchanged as type; a null password becomes an empty
     * userPIN.
     */
    public static ResponseData payWithCard(String email, String cardNumber, String isCreditCard, String password) {
        String url = getBaseUrl() + getAPI(108);
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("card", cardNumber);
        params.put("type", isCreditCard);
        params.put("userPIN", password == null ? "" : password);
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * Differs from the other loaders in two ways. ApiClient gets 5 instead of 60 on all three
     * fetch paths, and the window is one whole hour, so entries under 2 hours old are reused: 1 h
     * 59 min gives 1 and hits.
     */
    public static ResponseData loadSplashAndFooter(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(53);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 5);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 5);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 1) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 5);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Fixed-URL cache for the getAPI(29) list with the under-7-hours window.
     */
    public static ResponseData loadSpecialCinemas(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(29);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Uncached; the user id is the last segment of getAPI(23).
     */
    public static ResponseData fetchStoreOrders(String userId) {
        return ApiClient.request(getBaseUrl() + getAPI(23) + "/" + userId, 60);
    }

    /**
     * Per-id cache under getAPI(78) with the under-7-hours window.
     */
    public static ResponseData loadCategoryRegisterDetail(String categoryRegisterId, boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(78) + "/" + categoryRegisterId;
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Unsigned email and password login to getAPI(22), with 120 passed to ApiClient; loginAuto is
     * the signed form.
     */
    public static ResponseData loginWithPassword(String email, String password) {
        String url = getBaseUrl() + getAPI(22);
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * Fixed-URL cache for getAPI(77) with the under-7-hours window.
     */
    public static ResponseData loadCineChannels(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(77);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Uncached; fetchUserAccount forwards here, so every call reaches the server.
     */
    public static ResponseData fetchAccountInfo(String userId) {
        return ApiClient.request(getBaseUrl() + getAPI(15) + "/" + userId, 60);
    }

    /**
     * Per-cinema cache under getAPI(7), separate from the cinema detail row at getAPI(4);
     * getCinemaNewsOffers forwards here.
     */
    public static ResponseData loadCachedCinemaNewsOffers(String cinemaId, boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(7) + "/" + cinemaId;
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * A usable cached copy is returned however old it is. Only forceRefresh, or blank or
     * empty-JSON content, reaches the network, and that result is written back as usual.
     */
    public static ResponseData loadCachedSectionFifteen(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(33);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else {
                // cached entries for this endpoint never expire
                responseData.setData(req.content);
                return responseData;
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Fixed-URL cache for getAPI(6) with the under-7-hours window.
     */
    public static ResponseData loadCinemaLocations(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(6);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Goes to the kenh_cine_url setting like setMovieLike, but unsigned.
     */
    public static ResponseData setMovieFavorite(String customerId, String movieId) {
        String url = getUrlSetting("kenh_cine_url", KENH_CINE_URL) + getAPI(81);
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", customerId);
        params.put("movie_id", movieId);
        return ApiClient.requestWithParams(url, params, 60);
    }

    /**
     * Fixed-URL cache for getAPI(30) with the under-7-hours window.
     */
    public static ResponseData loadCachedSectionSeventeen(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(30);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * Fixed-URL cache for the getAPI(2) list; loadNewsOfferDetail keeps each item on its own row.
     */
    public static ResponseData loadNewsOffers(boolean forceRefresh) {
        ResponseData responseData = new ResponseData();
        String url = getBaseUrl() + getAPI(2);
        if (forceRefresh) {
            responseData = ApiClient.request(url, 60);
        } else {
            CacheRequestEntity req = CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().findByUrl(url);
            if (req == null || TextUtils.isEmpty(req.content) || isEmptyJsonData(req.content)) {
                responseData = ApiClient.request(url, 60);
            } else if ((Calendar.getInstance().getTimeInMillis() - Long.parseLong(req.cacheTime)) / 3600000 <= 6) {
                responseData.setData(req.content);
                return responseData;
            } else {
                responseData = ApiClient.request(url, 60);
            }
        }
        if (responseData.getData() != null && !TextUtils.isEmpty((String) responseData.getData()) && !isEmptyJsonData((String) responseData.getData())) {
            CacheDB.getInstance(MyApplication.getInstance()).getCacheDao().insert(CacheRequestEntity.create(url, (String) responseData.getData()));
        }
        return responseData;
    }

    /**
     * A shorter booking request than buildBookingRequest: only customer, theater id, product,
     * session id and date, and ticket, with no info_compound and no signature. session must not be
     * null.
     */
    public static ResponseData bookTickets(String userId, String theaterId,
                                           String product, SessionItem session, Date date,
                                           String seatNo) {
        String url = getBaseUrl() + getAPI(57);
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", userId);
        params.put("theater[id]", theaterId);
        params.put("product", product);
        params.put("session[id]", session.getSessionId() + "");
        params.put("session[date]", formatDate(date, "dd/MM/yyyy"));
        params.put("ticket", seatNo);
        return ApiClient.requestWithParams(url, params, 120);
    }

    /**
     * Signed over email and password; auto is "1" or "0" and stays outside the signature.
     */
    public static ResponseData loginAuto(String email, String password, boolean isAutoLogin) {
        String url = getBaseUrl() + getAPI(9);
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("auto", isAutoLogin ? "1" : "0");
        params.put("signature", hmacSha256Base64("ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118"
                + email + password, getAPI(BuildConfig.DEBUG.booleanValue() ? -1 : -2)));
        return ApiClient.requestWithParams(url, params, 60);
    }

    // Named entry points the screens call, each over the path method that serves it.

    public static ResponseData getBanner() {
        // Passes false, so it follows loadStartupBanner's cache window and never forces a refresh.
        return loadStartupBanner(false);
    }

    public static ResponseData getExtraConfig() {
        // Same request as fetchExtraConfig, with no cache.
        return fetchExtraConfig();
    }

    public static ResponseData logout(String userId) {
        // The user id is sent under usersessionid.
        return closeUserSession(userId);
    }

    public static ResponseData fetchUserAccount(String userId) {
        // Forwards the user id unchanged to fetchAccountInfo.
        return fetchAccountInfo(userId);
    }

    public static ResponseData getMovie(String movieId, boolean forceRefresh) {
        // forceRefresh is passed through unchanged, so the caller still controls the cache.
        return loadCachedMovie(movieId, forceRefresh);
    }

    public static ResponseData getCinemaDetail(String cinemaId, boolean forceRefresh) {
        return loadCachedCinemaDetail(cinemaId, forceRefresh);
    }

    public static ResponseData getCinemaNewsOffers(String cinemaId, boolean forceRefresh) {
        return loadCachedCinemaNewsOffers(cinemaId, forceRefresh);
    }

    public static ResponseData loadActiveNotifications(boolean forceRefresh) {
        // Forwards forceRefresh to the 3-hour notification cache.
        return loadCachedActiveNotifications(forceRefresh);
    }
}
