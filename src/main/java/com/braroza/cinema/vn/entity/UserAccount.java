/*
 * Models a member's profile, loyalty balances and owned cards, filled either through setters or by
 * the JSON constructor from a response object. The constructor reads flat keys with opt methods,
 * so missing values become "" or 0. It reads the nested address object and the five card arrays in
 * separate try blocks, so one missing section leaves only its own fields at their defaults. Each
 * card count comes from the size of its parsed list. Most string getters turn null into "", while
 * the list getters and getBirthDay return the raw field.
 */
package com.braroza.cinema.vn.entity;

import app.util.AppUtils;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccount implements Serializable {


    String email;
    String phone;
    String password;
    String fullName;

    String gender;
    String imageUrl;
    String accessToken;
    String cardNumber;


    long rewardPoint; // info_available_point
    long rewardTotal; // total_spend_in_year

    String userId;
    String birthDay;
    String vistaLevel;

    String currentYearRewardPoint;
    long expectedPoint;

    long totalSavingPoint;
    long totalSpendPoint;
    String totalSpendStr;
    String memberTier;
    String favRegionId;


    /**
     * Filled only from the nested address object in the JSON constructor; they stay null when that
     * object is absent, and their getters then return "".
     */
    String regionId, region, district, districtId;
    String preferTheater;


    /**
     * Each list stays null when its JSON array is missing, and its number field then stays 0; the
     * count setters change the numbers without touching the lists.
     */
    ArrayList<CardMemberItem> memberCardItems;
    long numberMemberCard;

    ArrayList<GiftCardItem> voucherItems;
    long numberVoucher;

    ArrayList<GiftCardItem> giftCardItems;
    long numberGiftCard;

    ArrayList<GiftCardItem> couponItems;
    long numberCoupon;


    ArrayList<AdmissionCardItem> admissionCardItems;
    long numberAdmissionCard;

    String memberLevelInfoStr;


    int u22Type;
    String u22Url;

    int remainRefund;


    public UserAccount() {

    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Writes the date as text in the same yyyy-MM-dd HH:mm:ss pattern that getBirthDate parses, so
     * a value set here reads back through getBirthDate.
     */
    public void setBirthDate(Date date) {
        this.birthDay = AppUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCurrentYearRewardPoint(String currentYearRewardPoint) {
        this.currentYearRewardPoint = currentYearRewardPoint;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpectedPoint(long expectedPoint) {
        this.expectedPoint = expectedPoint;
    }

    public void setFavRegionId(String favRegionId) {
        this.favRegionId = favRegionId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMemberLevelInfoStr(String memberLevelInfoStr) {
        this.memberLevelInfoStr = memberLevelInfoStr;
    }

    public void setMemberTier(String memberTier) {
        this.memberTier = memberTier;
    }

    public void setNumberAdmissionCard(long numberAdmissionCard) {
        this.numberAdmissionCard = numberAdmissionCard;
    }

    public void setNumberCoupon(long numberCoupon) {
        this.numberCoupon = numberCoupon;
    }

    public void setNumberGiftCard(long numberGiftCard) {
        this.numberGiftCard = numberGiftCard;
    }

    public void setNumberMemberCard(long numberMemberCard) {
        this.numberMemberCard = numberMemberCard;
    }

    public void setNumberVoucher(long numberVoucher) {
        this.numberVoucher = numberVoucher;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPreferTheater(String preferTheater) {
        this.preferTheater = preferTheater;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setRemainRefund(int remainRefund) {
        this.remainRefund = remainRefund;
    }

    public void setRewardPoint(long rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public void setRewardTotal(long rewardTotal) {
        this.rewardTotal = rewardTotal;
    }

    public void setTotalSavingPoint(long totalSavingPoint) {
        this.totalSavingPoint = totalSavingPoint;
    }

    public void setTotalSpendPoint(long totalSpendPoint) {
        this.totalSpendPoint = totalSpendPoint;
    }

    public void setTotalSpendStr(String totalSpendStr) {
        this.totalSpendStr = totalSpendStr;
    }

    public void setU22Type(int u22Type) {
        this.u22Type = u22Type;
    }

    public void setU22Url(String u22Url) {
        this.u22Url = u22Url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVistaLevel(String vistaLevel) {
        this.vistaLevel = vistaLevel;
    }


    /**
     * LEVEL_NONE has no initializer and is therefore 0, which is what getVipLevel returns when the
     * level text matches no check.
     */
    public static int LEVEL_NONE;
    public static int LEVEL_VIP = 1;
    public static int LEVEL_VVIP = 2;
    public static int LEVEL_YOUNG = 3;


    public String getMaskedEmail() {
        if (this.email != null && this.email.length() > 6) {
            int length = email.length();
            StringBuilder buffer = new StringBuilder();
            for (int k = 0; k < length; k++) {
                // Indices 3 through length-4 are starred, keeping three characters at each end:
                // "abcdefgh" (length 8) stars indices 3 and 4 and gives "abc**fgh", while a
                // 7-character email gets a single star.
                if (k >= 3 && k <= (length - 4)) {
                    buffer.append("*");
                } else {
                    buffer.append(email.charAt(k));
                }
            }
            return buffer.toString();
        }
        // Emails of six characters or fewer come back unmasked, and a null email becomes "".
        return this.email == null ? "" : this.email;
    }

    public int getVipLevel() {
        // getVistaLevel never returns null, so the lowercasing is safe when no level is stored.
        // The vvip test must come before vip because "vvip" contains "vip". A text holding both
        // "young" and "vip" maps to LEVEL_YOUNG, because that test runs first.
        int level = LEVEL_NONE;
        if (getVistaLevel().toLowerCase().contains("vvip")) {
            level = LEVEL_VVIP;
        } else if (getVistaLevel().toLowerCase().contains("young")) {
            level = LEVEL_YOUNG;
        } else if (getVistaLevel().toLowerCase().contains("vip")) {
            level = LEVEL_VIP;
        }
        return level;
    }


    public UserAccount(JSONObject object) {
        this.email = object.optString("email");
        this.fullName = object.optString("fullname");
        this.gender = object.optString("gender");
        this.imageUrl = object.optString("avatar");
        this.accessToken = object.optString("access_token");
        this.cardNumber = object.optString("member_card_number");

        // The opt getters give 0 for a missing or non-numeric value, so an absent balance looks
        // the same as a zero balance.
        this.rewardPoint = object.optLong("info_available_point");

        this.rewardTotal = object.optLong("total_spend_in_year");
        this.userId = object.optString("entity_id");
        this.birthDay = object.optString("dob");

        // This fixed dob value counts as unset and is cleared to "". optString does not return
        // null here, so calling equals on the result is safe.
        if (this.birthDay.equals("1900-01-01 00:00:00")) {
            this.birthDay = "";
        }

        this.vistaLevel = object.optString("member_level");
        this.currentYearRewardPoint = object.optString("current_year");

        this.expectedPoint = object.optLong("info_expected_point");
        this.totalSavingPoint = object.optLong("info_total_saving_point");
        this.totalSpendPoint = object.optLong("info_total_spend_point");
        this.totalSpendStr = object.optString("total_spend_last_year");

        this.memberTier = object.optString("mbr_tier_cd");
        this.favRegionId = object.optString("fav_region_id");

        try {
            // getJSONObject throws when address is missing or is not an object. The catch then
            // leaves all five fields null, including phone, which this constructor reads only from
            // the address's telephone key.
            JSONObject addressObject = object.getJSONObject("address");
            this.regionId = addressObject.optString("region_id");
            this.region = addressObject.optString("region");
            this.district = addressObject.optString("district");
            this.districtId = addressObject.optString("district_id");
            this.phone = addressObject.optString("telephone");

        } catch (Exception exception) {

        }

        try {
            // Keeps the first entry of a comma-separated reference_site value, so "12,34" gives
            // "12". A missing key gives "", because splitting an empty string yields one empty
            // entry.
            this.preferTheater = object.optString("reference_site").split(",")[0];
        } catch (Exception exception) {

        }

        // getJSONArray throws when the key is absent, which leaves the list null and its count 0.
        // If an entry is not an object, the loop stops with the list holding the entries read so
        // far, and the count assignment is skipped, so the count stays 0.
        try {
            JSONArray jsonArray = object.getJSONArray("info_member_cards");
            this.memberCardItems = new ArrayList<>();
            for (int k = 0; k < jsonArray.length(); k++) {
                memberCardItems.add(new CardMemberItem(jsonArray.getJSONObject(k)));
            }
            this.numberMemberCard = memberCardItems.size();
        } catch (JSONException exception) {

        }
        try {
            JSONArray jsonArray = object.getJSONArray("info_coupons");
            // Coupons, gift cards and vouchers are all parsed as GiftCardItem and are kept apart
            // only by the key they came from.
            this.couponItems = new ArrayList<>();
            for (int k = 0; k < jsonArray.length(); k++) {
                couponItems.add(new GiftCardItem(jsonArray.getJSONObject(k)));
            }
            this.numberCoupon = couponItems.size();
        } catch (JSONException exception) {

        }


        try {
            JSONArray jsonArray = object.getJSONArray("info_gift_cards");
            this.giftCardItems = new ArrayList<>();
            for (int k = 0; k < jsonArray.length(); k++) {
                giftCardItems.add(new GiftCardItem(jsonArray.getJSONObject(k)));
            }
            this.numberGiftCard = giftCardItems.size();
        } catch (JSONException exception) {

        }
        try {
            JSONArray jsonArray = object.getJSONArray("info_vouchers");
            this.voucherItems = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                voucherItems.add(new GiftCardItem(jsonArray.getJSONObject(i)));
            }
            this.numberVoucher = voucherItems.size();
        } catch (JSONException exception) {

        }

        try {
            JSONArray jsonArray = object.getJSONArray("info_admission_cards");
            this.admissionCardItems = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                admissionCardItems.add(new AdmissionCardItem(jsonArray.getJSONObject(i)));
            }
            this.numberAdmissionCard = admissionCardItems.size();

        } catch (JSONException exception) {

        }


        // info_grades
        this.memberLevelInfoStr = object.optString("info_grades");

        // u22 part
        this.u22Type = object.optInt("is_u22");
        this.u22Url = object.optString("u22_url");

        // optInt gives 0 when remain_refund is missing or not numeric.
        this.remainRefund = object.optInt("remain_refund");

    }

    /**
     * Whether a getter uses TextUtils.isEmpty or a null check, null and empty fields both come
     * back as "".
     */
    public String getPassword() {
        return TextUtils.isEmpty(password) ? "" : password;
    }

    public String getPhone() {
        return TextUtils.isEmpty(phone) ? "" : phone;
    }

    public String getPreferTheater() {
        return preferTheater == null ? "" : preferTheater;
    }

    public String getRegion() {
        return TextUtils.isEmpty(region) ? "" : region;
    }

    public String getRegionId() {
        return regionId == null ? "" : regionId;
    }

    public int getRemainRefund() {
        return remainRefund;
    }

    public long getRewardPoint() {
        return rewardPoint;
    }

    public long getRewardTotal() {
        return rewardTotal;
    }

    public long getTotalSavingPoint() {
        return totalSavingPoint;
    }

    public long getTotalSpendPoint() {
        return totalSpendPoint;
    }

    public String getTotalSpendStr() {
        return totalSpendStr == null ? "" : totalSpendStr;
    }


    public int getU22Type() {
        return u22Type;
    }

    public String getU22Url() {
        return u22Url == null ? "" : u22Url;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public String getVistaLevel() {
        return vistaLevel == null ? "" : vistaLevel;
    }


    /**
     * Returns the stored list itself, which is null when info_vouchers was missing; the other
     * card-list getters work the same way.
     */
    public ArrayList<GiftCardItem> getVoucherItems() {
        return voucherItems;
    }

    public String getAccessToken() {
        return accessToken == null ? "" : accessToken;
    }


    public ArrayList<AdmissionCardItem> getAdmissionCardItems() {
        return admissionCardItems;
    }

    public String getGender() {
        return TextUtils.isEmpty(gender) ? "" : gender;
    }

    /**
     * Unlike most string getters, this returns the raw field. It is null on an instance from the
     * no-arg constructor until a birthday is set, and "" when dob was missing or held the cleared
     * fixed value.
     */
    public String getBirthDay() {
        return birthDay;
    }

    /**
     * Parses with the same pattern setBirthDate writes; the result for "" or null depends on
     * AppUtils.parseDate.
     */
    public Date getBirthDate() {
        return AppUtils.parseDate(this.birthDay, "yyyy-MM-dd HH:mm:ss");
    }

    public String getCardNumber() {
        return cardNumber == null ? "" : cardNumber;
    }


    public ArrayList<GiftCardItem> getCouponItems() {
        return couponItems;
    }

    public String getCurrentYearRewardPoint() {
        return currentYearRewardPoint == null ? "" : currentYearRewardPoint;
    }

    public String getDistrict() {
        return district == null ? "" : district;
    }

    public String getDistrictId() {
        return districtId == null ? "" : districtId;
    }

    public String getEmail() {
        return TextUtils.isEmpty(email) ? "" : email;
    }

    public long getExpectedPoint() {
        return expectedPoint;
    }

    public String getFavRegionId() {
        return favRegionId == null ? "" : favRegionId;
    }

    public String getFullName() {
        return TextUtils.isEmpty(fullName) ? "" : fullName;
    }

    public ArrayList<GiftCardItem> getGiftCardItems() {
        return giftCardItems;
    }

    public String getImageUrl() {
        return TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
    }

    public ArrayList<CardMemberItem> getMemberCardItems() {
        return memberCardItems;
    }

    /**
     * info_grades is kept as text; optString turns a nested JSON value into its JSON string, so
     * any structure in it has to be parsed by the caller.
     */
    public String getMemberLevelInfoStr() {
        return memberLevelInfoStr == null ? "" : memberLevelInfoStr;
    }

    public String getMemberTier() {
        return memberTier == null ? "" : memberTier;
    }

    public long getNumberAdmissionCard() {
        return numberAdmissionCard;
    }

    public long getNumberCoupon() {
        return numberCoupon;
    }

    public long getNumberGiftCard() {
        return numberGiftCard;
    }

    public long getNumberMemberCard() {
        return numberMemberCard;
    }

    public long getNumberVoucher() {
        return numberVoucher;
    }


}
