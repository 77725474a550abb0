/*
 * Reads refund information from JSON: a description and a list of reason options. Each option
 * holds an id, reason text, answer text and two icon values. Both classes fill their fields in a
 * JSONObject constructor, and their getters turn null into an empty string, so the comparison
 * methods can call string methods on the values directly. ReasonOption can also write itself back
 * out as a JSON string.
 */
package com.braroza.cinema.vn.entity;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundInfoItem extends DifferentItem {

    String description;
    /**
     * Stays null when "refund_options" is missing or empty, because the list is only created when
     * the first option is added, so getReasonOptions can return null.
     */
    ArrayList<ReasonOption> reasonOptions;

    public RefundInfoItem(){

    }

    public RefundInfoItem(JSONObject jsonObject){
        description = jsonObject.optString("refund_description");

        // A missing or non-array "refund_options" throws here and the exception is swallowed. An
        // option that fails partway ends the loop, but the options already added are kept.
        try{
            JSONArray options = jsonObject.getJSONArray("refund_options");
            for(int i = 0; i < options.length(); i ++){
                if(reasonOptions == null){
                    reasonOptions = new ArrayList<>();
                }
                reasonOptions.add(new ReasonOption(options.getJSONObject(i)));
            }
        }catch (Exception ex){}
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public ArrayList<ReasonOption> getReasonOptions() {
        return reasonOptions;
    }

    public static class ReasonOption extends DifferentItem{
        String id;
        String reason;
        String answer;
        String icon;
        String answerIcon;

        public ReasonOption(){

        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ReasonOption that = (ReasonOption) o;
            // Compares all five fields ignoring case, with null fields read as empty strings
            // through the getters.
            return !(!getId().equalsIgnoreCase(that.getId()) ||
                    !getReason().equalsIgnoreCase(that.getReason()) ||
                    !getIcon().equalsIgnoreCase(that.getIcon()) ||
                    !getAnswerIcon().equalsIgnoreCase(that.getAnswerIcon()) ||
                    !getAnswer().equalsIgnoreCase(that.getAnswer()));
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, reason, answer, icon, answerIcon);
        }

        @Override
        public boolean areItemsTheSame(Object o1, Object o2) {
            if (o1 instanceof ReasonOption && o2 instanceof ReasonOption) {
                // Only the id decides identity, so an option whose text changed but whose id
                // stayed the same still counts as the same item.
                return ((ReasonOption) o1).getId().equalsIgnoreCase(((ReasonOption) o2).getId());
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(Object o1, Object o2) {
            return Objects.equals(o1, o2);
        }

        /**
         * Writes the same keys the JSON constructor reads, including "answer_icon", so the result
         * can be fed back into ReasonOption(JSONObject). Returns null only when building the
         * object throws.
         */
        public String toJsonString(){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", id);
                jsonObject.put("reason", reason);
                jsonObject.put("answer", answer);
                jsonObject.put("icon", icon);
                jsonObject.put("answer_icon", answerIcon);

                return jsonObject.toString();
            }catch (Exception e){}

            return null;
        }

        public ReasonOption(JSONObject jsonObject){
            id = jsonObject.optString("id");
            reason = jsonObject.optString("reason");
            answer = jsonObject.optString("answer");
            icon = jsonObject.optString("icon");
            answerIcon = jsonObject.optString("answer_icon");
        }

        public String getAnswer() {
            return answer == null ? "" : answer;
        }

        public String getAnswerIcon() {
            return answerIcon == null ? "" : answerIcon;
        }

        public String getIcon() {
            return icon == null ? "" : icon;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public String getReason() {
            return reason == null ? "" : reason;
        }
    }
}
