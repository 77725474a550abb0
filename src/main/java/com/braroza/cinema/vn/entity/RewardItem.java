/*
 * Models rewards read from JSON: a basic reward, a home-screen group of rewards, a detail view
 * that adds a start date and allowed sites, and a redeemed reward that adds voucher, PIN and
 * receiver data. Each subclass first calls its parent's JSON constructor, then reads its own keys
 * from the same object. Each type answers two questions: whether two objects are the same item,
 * and whether their contents match.
 */
package com.braroza.cinema.vn.entity;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardItem extends DifferentItem {
    String id;
    int type;
    String title;
    String brand;
    String desc;
    String image;
    int point;
    String expiredDate;
    String cateId;
    String cateName;

    public RewardItem(){

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RewardItem that = (RewardItem) o;
        // Equal only when point and type match and all eight string fields match ignoring case,
        // with nulls read as empty strings.
        return !(point != that.point ||
                getType() != that.getType() ||
                !getId().equalsIgnoreCase(that.getId()) ||
                !getTitle().equalsIgnoreCase(that.getTitle()) ||
                !getBrand().equalsIgnoreCase(that.getBrand()) ||
                !getDesc().equalsIgnoreCase(that.getDesc()) ||
                !getImage().equalsIgnoreCase(that.getImage()) ||
                !getExpiredDate().equalsIgnoreCase(that.getExpiredDate()) ||
                !getCateId().equalsIgnoreCase(that.getCateId()) ||
                !getCateName().equalsIgnoreCase(that.getCateName())
        );
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, type, brand, desc, image, point, expiredDate, cateId, cateName);
    }

    @Override
    public boolean areItemsTheSame(Object o1, Object o2) {
        if (o1 instanceof RewardItem && o2 instanceof RewardItem) {
            // All four of id, category id, brand and category name must match ignoring case, so
            // the same id under another category counts as a different item.
            return ((RewardItem) o1).getId().equalsIgnoreCase(((RewardItem) o2).getId()) &&
                    ((RewardItem) o1).getCateId().equalsIgnoreCase(((RewardItem) o2).getCateId()) &&
                    ((RewardItem) o1).getBrand().equalsIgnoreCase(((RewardItem) o2).getBrand()) &&
                    ((RewardItem) o1).getCateName().equalsIgnoreCase(((RewardItem) o2).getCateName());
        }
        return false;
    }

    /**
     * Some keys differ from the field names: "name" fills title, "description" fills desc, and
     * "type_display" fills type. Missing strings become empty and missing numbers become 0.
     */
    public RewardItem(JSONObject jsonObject){
        id = jsonObject.optString("id");
        title = jsonObject.optString("name");
        image = jsonObject.optString("image");
        brand = jsonObject.optString("brand");
        desc = jsonObject.optString("description");
        point = jsonObject.optInt("point");
        expiredDate = jsonObject.optString("expired_date");
        type = jsonObject.optInt("type_display");
        cateId = jsonObject.optString("cate_id");
        cateName = jsonObject.optString("cate_name");
    }

    @Override
    public boolean areContentsTheSame(Object o1, Object o2) {
        return Objects.equals(o1, o2);
    }

    public String getBrand() {
        return brand == null ? "" : brand;
    }

    public String getCateId() {
        return cateId == null ? "" : cateId;
    }

    public String getCateName() {
        return cateName == null ? "" : cateName;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public String getExpiredDate() {
        return expiredDate == null ? "" : expiredDate;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public int getPoint() {
        return point;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public int getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A titled group of rewards with its own id and type. Its comparison methods accept both pairs
     * of groups and pairs of rewards.
     */
    public static class RewardHomeItem extends DifferentItem{
        String id;
        String title;
        ArrayList<RewardItem> items;
        int type;

        @Override
        public boolean areItemsTheSame(Object o1, Object o2) {
            if (o1 instanceof RewardHomeItem && o2 instanceof RewardHomeItem) {
                // Two groups are the same item when their types match and their ids match ignoring
                // case.
                return ((RewardHomeItem) o1).getType() == ((RewardHomeItem) o2).getType() &&
                        ((RewardHomeItem) o1).getId().equalsIgnoreCase(((RewardHomeItem) o2).getId());
            }
            else if(o1 instanceof RewardItem && o2 instanceof RewardItem){
                // RewardItem's rule reads only its two arguments, so calling it on o1 simply
                // reaches that rule.
                return ((RewardItem) o1).areItemsTheSame(o1, o2);
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(Object o1, Object o2) {
            if (o1 instanceof RewardHomeItem && o2 instanceof RewardHomeItem) {
                ArrayList<RewardItem> rewards1 = ((RewardHomeItem) o1).getItems();
                ArrayList<RewardItem> rewards2 = ((RewardHomeItem) o2).getItems();

                // Lists of different lengths differ at once. Otherwise rewards are compared
                // position by position with RewardItem.equals, so a reordering counts as changed:
                // [r1, r2] against [r2, r1] gives false when r1 and r2 differ.
                boolean isSame = rewards1.size() == rewards2.size();

                if(isSame){
                    for(int i = 0;i< rewards1.size();i++){
                        if(!rewards1.get(i).equals(rewards2.get(i))){
                            isSame = false;
                            break;
                        }
                    }
                }

                return isSame;
            }
            else if(o1 instanceof RewardItem && o2 instanceof RewardItem){
                return ((RewardItem) o1).areContentsTheSame(o1, o2);
            }

            return false;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public ArrayList<RewardItem> getItems() {
            // A null list yields a new empty list on every call, so adding to it does not change
            // the group; use setItems instead.
            return items == null ? new ArrayList<>() : items;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public int getType() {
            return type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItems(ArrayList<RewardItem> items) {
            this.items = items;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class RewardDetailItem extends RewardItem{
        /**
         * Starts as an empty list, so it stays non-null even when no sites are read.
         */
        ArrayList<CinemaItem> sites = new ArrayList<>();
        String startDate;
        int locationPickUp;

        public RewardDetailItem(){

        }

        public RewardDetailItem(JSONObject jsonObject){
            super(jsonObject);

            startDate = jsonObject.optString("start_date");

            try{
                // "limit_by_site" is read as a string and then parsed. A missing or non-numeric
                // value throws and is swallowed, leaving locationPickUp at 0 and no sites.
                locationPickUp = Integer.parseInt(jsonObject.optString("limit_by_site"));

                // Only the values 1 and 4 load "sitelist". A bad entry ends the loop but keeps the
                // sites already added.
                if(locationPickUp == 1 || locationPickUp == 4){
                    JSONArray sites = jsonObject.getJSONArray("sitelist");

                    for(int i = 0;i < sites.length();i ++){
                        this.sites.add(new CinemaItem(sites.getJSONObject(i)));
                    }
                }
            }catch (Exception ex){}


        }

        public int getLocationPickUp() {
            return locationPickUp;
        }

        public ArrayList<CinemaItem> getSites() {
            return sites == null ? new ArrayList<>() : sites;
        }

        public String getStartDate() {
            return startDate == null ? "" : startDate;
        }
    }

    /**
     * A redeemed reward: adds the voucher, PIN, pickup location, receiver details, note and status
     * to the detail fields.
     */
    public static class MyRewardItem extends RewardDetailItem{
        String qrCode;
        String pinCode;

        String location;

        String receiverName;
        String receiverPhone;

        String receiverEmail;
        String address;
        String note;

        int status = 0;

        public MyRewardItem(JSONObject jsonObject){
            super(jsonObject);
            // "voucher" fills qrCode and "pin" fills pinCode; status is 0 when "status" is
            // missing.
            qrCode = jsonObject.optString("voucher");
            pinCode = jsonObject.optString("pin");//pin code
            location = jsonObject.optString("location");
            receiverName = jsonObject.optString("receiver_name");
            receiverPhone = jsonObject.optString("receiver_phone");
            receiverEmail = jsonObject.optString("receiver_email");
            address = jsonObject.optString("address");
            note = jsonObject.optString("note");
            status = jsonObject.optInt("status");
        }

        public String getAddress() {
            return address == null ? "" : address;
        }

        public String getLocation() {
            return location == null ? "" : location;
        }

        public String getNote() {
            return note == null ? "" : note;
        }

        public String getPinCode() {
            return pinCode == null ? "" : pinCode;
        }

        public String getQrCode() {
            return qrCode == null ? "" : qrCode;
        }

        public String getReceiverName() {
            return receiverName == null ? "" : receiverName;
        }

        public String getReceiverPhone() {
            return receiverPhone == null ? "" : receiverPhone;
        }
    }

}
