/*
 * Maps an employee detail response onto two nested objects: "empDetail" with name, hours for the
 * day and week, check count and rank, and a list of jobs with clock-in and clock-out times; and
 * "emp_rank", which pairs each performance figure with its rank. Gson fills both through
 * SerializedName bindings, and every value, numbers and ranks included, is kept as a String,
 * leaving parsing and formatting to the caller. The nested types are inner classes whose accessors
 * just read and write their fields.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmpDetailResponse extends Response {

    /**
     * With Gson's reflective mapping either object stays null if its key is absent from the JSON,
     * so check both before use.
     */
    @SerializedName("empDetail")
    private EmpDetail empDetail;
    @SerializedName("emp_rank")
    private EmpRank empRank;

    public EmpDetail getEmpDetail() {
        return empDetail;
    }

    public void setEmpDetail(EmpDetail empDetail) {
        this.empDetail = empDetail;
    }

    public EmpRank getEmpRank() {
        return empRank;
    }

    public void setEmpRank(EmpRank empRank) {
        this.empRank = empRank;
    }

    /**
     * Each figure has a sibling rank (sales with sales_rank, ppa with ppa_rank, and so on); all
     * are strings, so ranks must be parsed before numeric comparison, as string order would put
     * "10" before "9".
     */
    public class EmpRank {
        @SerializedName("sales")
        String sales;
        @SerializedName("sales_rank")
        String salesRank;
        @SerializedName("ppa")
        String ppa;
        @SerializedName("ppa_rank")
        String ppaRank;
        /**
         * tips_pct is a String here, whereas EPResponse.EP reads the same key as a Float.
         */
        @SerializedName("tips_pct")
        String tipsPercent;
        @SerializedName("tips_rank")
        String tipsRank;
        @SerializedName("average")
        String average;
        @SerializedName("average_rank")
        String averageRank;
        /**
         * Check time and its rank are raw strings too; no unit or format is applied here.
         */
        @SerializedName("check_time")
        String checkTime;
        @SerializedName("check_time_rank")
        String checkTimeRank;

        public String getSales() {
            return sales;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public String getSalesRank() {
            return salesRank;
        }

        public void setSalesRank(String salesRank) {
            this.salesRank = salesRank;
        }

        public String getPpa() {
            return ppa;
        }

        public void setPpa(String ppa) {
            this.ppa = ppa;
        }

        public String getPpaRank() {
            return ppaRank;
        }

        public void setPpaRank(String ppaRank) {
            this.ppaRank = ppaRank;
        }

        public String getTipsPercent() {
            return tipsPercent;
        }

        public void setTipsPercent(String tipsPercent) {
            this.tipsPercent = tipsPercent;
        }

        public String getTipsRank() {
            return tipsRank;
        }

        public void setTipsRank(String tipsRank) {
            this.tipsRank = tipsRank;
        }

        public String getAverage() {
            return average;
        }

        public void setAverage(String average) {
            this.average = average;
        }

        public String getAverageRank() {
            return averageRank;
        }

        public void setAverageRank(String averageRank) {
            this.averageRank = averageRank;
        }

        public String getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public String getCheckTimeRank() {
            return checkTimeRank;
        }

        public void setCheckTimeRank(String checkTimeRank) {
            this.checkTimeRank = checkTimeRank;
        }
    }


    /**
     * The check count and its rank live here rather than in EmpRank, so a screen showing every
     * rank has to read from both objects.
     */
    public class EmpDetail {
        @SerializedName("name")
        String name;
        @SerializedName("hrs_day")
        String hoursDay;
        @SerializedName("hrs_wk")
        String hoursWeek;
        @SerializedName("checks")
        String checks;
        @SerializedName("checks_rank")
        String checksRank;
        /**
         * Jobs keep the order of the JSON "jobs" array; the list is null if the key is missing.
         */
        @SerializedName("jobs")
        List<Job> jobsList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHoursDay() {
            return hoursDay;
        }

        public void setHoursDay(String hoursDay) {
            this.hoursDay = hoursDay;
        }

        public String getHoursWeek() {
            return hoursWeek;
        }

        public void setHoursWeek(String hoursWeek) {
            this.hoursWeek = hoursWeek;
        }

        public List<Job> getJobsList() {
            return jobsList;
        }

        public void setJobsList(List<Job> jobsList) {
            this.jobsList = jobsList;
        }

        public String getChecks() {
            return checks;
        }

        public void setChecks(String checks) {
            this.checks = checks;
        }

        public String getChecksRank() {
            return checksRank;
        }

        public void setChecksRank(String checksRank) {
            this.checksRank = checksRank;
        }

        /**
         * Clock-in and clock-out are raw strings with no time parsing; as an inner class of an
         * inner class, each Job is tied to an EmpDetail, which is itself tied to an
         * EmpDetailResponse.
         */
        public class Job {
            @SerializedName("code")
            String code;
            @SerializedName("clock_in")
            String clockIn;
            @SerializedName("clock_out")
            String clockOut;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getClockIn() {
                return clockIn;
            }

            public void setClockIn(String clockIn) {
                this.clockIn = clockIn;
            }

            public String getClockOut() {
                return clockOut;
            }

            public void setClockOut(String clockOut) {
                this.clockOut = clockOut;
            }
        }
    }

}
