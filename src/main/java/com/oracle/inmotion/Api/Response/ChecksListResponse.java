package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a list of checks taken from the empChecks key, each with an id, number, amount,
 * tip percent, tip and history flag. Every value except the flag is kept as a string, and setters
 * let callers build or change entries outside deserialization.
 */
public class ChecksListResponse extends Response {

    //Fields with SerializedName are expected to be send/received in JSON format as shown in the SerializedName

    @SerializedName("empChecks")
    private List<Check> empChecks;

    /**
     * Returns null when the JSON has no empChecks key.
     */
    public List<Check> getChecks() {
        return empChecks;
    }

    public void setChecks(List<Check> empChecks) {
        this.empChecks = empChecks;
    }

    public class Check {

        @SerializedName("check_id")
        String checkId;

        @SerializedName("check_num")
        String checkNum;

        @SerializedName("amt")
        String amount;

        /**
         * The tip percent and the tip are strings from tip_pct and tip; nothing here parses or
         * formats them.
         */
        @SerializedName("tip_pct")
        String tipPercent;

        @SerializedName("tip")
        String tip;

        @SerializedName("is_hist")
        Boolean isHist;

        public String getCheckId() {
            return checkId;
        }

        public void setCheckId(String checkId) {
            this.checkId = checkId;
        }

        public String getCheckNum() {
            return checkNum;
        }

        public void setCheckNum(String checkNum) {
            this.checkNum = checkNum;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getTipPercent() {
            return tipPercent;
        }

        public void setTipPercent(String tipPercent) {
            this.tipPercent = tipPercent;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        /**
         * Accessors for isHist are named getHist and setHist; the value is null when is_hist is
         * absent.
         */
        public Boolean getHist() {
            return isHist;
        }

        public void setHist(Boolean hist) {
            isHist = hist;
        }
    }
}
