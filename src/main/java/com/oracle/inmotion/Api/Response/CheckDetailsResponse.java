/*
 * Holds the detail of one check as Gson reads it from the checkDetail reply: totals, owner,
 * authorising employees and ordered items. Each field is filled from the JSON key in its
 * @SerializedName and stays null when the reply omits that key, so callers check each getter.
 * Money values are kept as the text the server sends.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;
import java.util.List;

public class CheckDetailsResponse extends Response {

    @SerializedName("checkDetail")
    private CheckDetail checkDetail;

    public CheckDetail getCheckDetail() {
        return checkDetail;
    }

    public static class CheckDetail {

        /**
         * BigInteger, so a location id wider than a long still reads whole.
         */
        @SerializedName("location_id")
        BigInteger locationId;

        /**
         * "yyyy-MM-dd'T'HH:mm:ss", the time the check was opened.
         */
        @SerializedName("time_stamp")
        String timeStamp;

        /**
         * How long the check was open, as text.
         */
        @SerializedName("time")
        String time;

        /**
         * An Integer rather than an int, so a missing "guests" key leaves null instead of 0.
         */
        @SerializedName("guests")
        Integer guestCount;

        /**
         * Utils.parseDouble reads such a text with a point or a comma and gives 0 for null or
         * unreadable text.
         */
        @SerializedName("sub_total")
        String subTotal;

        @SerializedName("tax")
        String tax;

        @SerializedName("svc_chg")
        String svcChg;

        @SerializedName("total")
        String total;

        /**
         * The employee who owns the check.
         */
        @SerializedName("name")
        String name;

        /**
         * The employees who authorised voids, discounts or returns on the check.
         */
        @SerializedName("auth_emp")
        List<String> authEmp;

        @SerializedName("items")
        List<OrderItem> orderItems;

        public BigInteger getLocationId() {
            return locationId;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getTime() {
            return time;
        }

        public Integer getGuestCount() {
            return guestCount;
        }

        public String getSubTotal() {
            return subTotal;
        }

        public String getTax() {
            return tax;
        }

        public String getSvcChg() {
            return svcChg;
        }

        public String getTotal() {
            return total;
        }

        public String getName() {
            return name;
        }

        /**
         * Utils.StringListToCommaSeparatedString joins this list with ", " and turns null into "".
         */
        public List<String> getAuthEmp() {
            return authEmp;
        }

        public List<OrderItem> getOrderItems() {
            return orderItems;
        }

        /**
         * One line of the check: the quantity comes under the key "count" and is kept as text,
         * like the price.
         */
        public static class OrderItem {

            /**
             * The quantity ordered.
             */
            @SerializedName("count")
            String amount;

            @SerializedName("name")
            String name;

            @SerializedName("price")
            String price;

            public String getAmount() {
                return amount;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
