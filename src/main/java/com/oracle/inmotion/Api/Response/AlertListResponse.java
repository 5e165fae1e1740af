package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;
import java.util.List;

/**
 * Wraps the "alertList" JSON array. The list is null when the key is absent.
 */
public class AlertListResponse extends Response {

    //Fields with SerializeName are expected to be send/received in JSON format as shown in the SerializeName

    @SerializedName("alertList")
    private List<Alert> alertList;

    public List<Alert> getAlertList() {
        return alertList;
    }

    public void setAlertList(List<Alert> alertList) {
        this.alertList = alertList;
    }

    /**
     * Represents a single alert of this list.
     */
    public static class Alert implements Comparable<Alert> {

        @SerializedName("alert_id")
        Integer alertId;

        @SerializedName("currentday")
        Integer currentDay;

        @SerializedName("alert_type")
        Integer alertType;

        @SerializedName("alert_time")
        String alertTime;

        @SerializedName("alert_descr")
        String alertDescription;

        @SerializedName("time_stamp")
        String timeStamp;

        /**
         * Ids are BigInteger, so values beyond the long range still deserialize.
         */
        @SerializedName("location_id")
        BigInteger locationId;

        @SerializedName("revenue_center_id")
        BigInteger revenueCenterId;

        @SerializedName("is_alert")
        Boolean isAlert;

        public Integer getAlertId() {
            return alertId;
        }

        public void setAlertId(Integer alertId) {
            this.alertId = alertId;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public BigInteger getLocationId() {
            return locationId;
        }

        public void setLocationId(BigInteger locationId) {
            this.locationId = locationId;
        }

        public String getAlertDescription() {
            return alertDescription;
        }

        public void setAlertDescription(String alertDescription) {
            this.alertDescription = alertDescription;
        }

        public Integer getCurrentDay() {
            return currentDay;
        }

        public String getAlertTime() {
            return alertTime;
        }

        public Integer getAlertType() {
            return alertType;
        }

        public Boolean getIsAlert() {
            return isAlert;
        }

        public BigInteger getRevenueCenterId() {
            return revenueCenterId;
        }

        public void setRevenueCenterId(BigInteger revenueCenterId) {
            this.revenueCenterId = revenueCenterId;
        }

        /**
         * Returns the hash code of this object, built from the fields compared in equals.
         */
        @Override
        public int hashCode() {
            // Uses only the fields compared in equals, so equal alerts hash alike. Unboxing throws
            // NullPointerException if isAlert or alertType is null, and so does a null alertTime
            // or timeStamp.
            return (this.isAlert ? 1 : 0) + 14 + this.alertType + this.alertTime.hashCode() + this.timeStamp.hashCode() + 37;
        }

        /**
         * Checks if to Objects are equals
         * @return True if they are or false otherwise
         */
        @Override
        public boolean equals(Object obj)
        {
            boolean equals = false;

            if (obj instanceof Alert) {
                Alert ec = (Alert) obj;

                // All four fields must be non-null on both objects, or this throws
                // NullPointerException.
                equals = (ec.isAlert == this.isAlert && ec.alertType.intValue() == this.alertType.intValue() && ec.alertTime.equals(this.alertTime) && ec.timeStamp.equals(this.timeStamp));
            }

            return equals;
        }

        /**
         * Orders alerts before non-alerts, then by alert time in descending order.
         */
        @Override
        public int compareTo(Alert alert) {
            // The argument is compared against this, which reverses the order. Alerts with isAlert
            // true come first, and later times come first within each group.
            int result = 0;

            // Sort by status; a missing flag sorts as an indicator
            result = Boolean.compare(Boolean.TRUE.equals(alert.getIsAlert()), Boolean.TRUE.equals(getIsAlert()));

            // If same status, sort by time
            if(result == 0) {
                // Times are compared as plain strings, so the order is chronological only if every
                // time uses the same fixed-width format.
                result = alert.getAlertTime().compareTo(getAlertTime());
            }

            return result;
        }
    }
}
