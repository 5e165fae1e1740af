/*
 * Reads the discounts reply as a list of discount types, each with its description, id, amount and
 * percentage as text; Gson matches fields by their @SerializedName keys, and a missing "discounts"
 * key leaves getDiscounts returning null.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscountsResponse extends Response {

    @SerializedName("discounts")
    private List<Discount> discounts;

    public List<Discount> getDiscounts() {
        return discounts;
    }

    public static class Discount {

        @SerializedName("type_descr")
        String typeDescription;

        @SerializedName("amt")
        String amount;

        @SerializedName("pct")
        String percentage;

        @SerializedName("type_id")
        String typeId;

        public String getTypeDescription() {
            return typeDescription;
        }

        public String getAmount() {
            return amount;
        }

        public String getPercentage() {
            return percentage;
        }

        public String getTypeId() {
            return typeId;
        }
    }
}
