/*
 * Reads the orderTypes reply into a list of order types, each with its name, id, amount and
 * percentage kept as the text the server sends; Gson fills them by their @SerializedName keys and
 * leaves null what the reply omits.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderTypesResponse extends Response {

    @SerializedName("orderTypes")
    private List<OrderType> orderTypeList;

    public List<OrderType> getOrderTypeList() {
        return orderTypeList;
    }

    public static class OrderType {

        @SerializedName("type")
        String type;

        @SerializedName("amt")
        String amount;

        @SerializedName("pct")
        String percentage;

        @SerializedName("type_id")
        String typeId;

        public String getType() {
            return type;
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
