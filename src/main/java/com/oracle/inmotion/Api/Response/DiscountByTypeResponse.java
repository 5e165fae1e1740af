/*
 * Reads the discountsByType reply into a list of per-check discounts, each naming the check by
 * number and id with its amount and percentage, all kept as the text the server sends. The list is
 * null when the key is missing.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscountByTypeResponse extends Response {

    @SerializedName("discountsByType")
    private List<Discount> discounts;

    public List<Discount> getDiscounts() {
        return discounts;
    }

    public static class Discount {

        @SerializedName("check_num")
        String checkNum;

        @SerializedName("amt")
        String amount;

        @SerializedName("pct")
        String percentage;

        @SerializedName("check_id")
        String checkId;

        public String getCheckNum() {
            return checkNum;
        }

        public String getAmount() {
            return amount;
        }

        public String getPercentage() {
            return percentage;
        }

        public String getCheckId() {
            return checkId;
        }
    }
}
