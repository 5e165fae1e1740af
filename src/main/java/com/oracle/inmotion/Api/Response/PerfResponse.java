/*
 * Wraps one "perf" object of metrics in which each value, such as "sales" or "lp", arrives as a
 * string next to a matching "_rank" string. Gson fills the nested Perf by reflection, and the
 * accessors only read and write those fields without parsing or formatting, so any number shape is
 * whatever the server sent. A key absent from the JSON leaves its field null.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

public class PerfResponse extends Response {

    /**
     * Null when the body has no "perf" key; getPerf then returns null, so callers must check it
     * before reading any metric.
     */
    @SerializedName("perf")
    private Perf perf;

    public Perf getPerf() {
        return perf;
    }

    public void setPerf(Perf perf) {
        this.perf = perf;
    }

    /**
     * Non-static inner class: outside Gson, an instance needs an enclosing PerfResponse, as in
     * response.new Perf(), before setPerf can take it.
     */
    public class Perf {

        /**
         * Each metric field is followed by its rank field, whose key is the metric key plus
         * "_rank"; both are kept as strings, so a rank such as "3" is not an int.
         */
        @SerializedName("sales")
        String sales;

        @SerializedName("sales_rank")
        String salesRank;

        @SerializedName("lp")
        String lp;

        @SerializedName("lp_rank")
        String lpRank;

        @SerializedName("ta")
        String ta;

        @SerializedName("ta_rank")
        String taRank;

        @SerializedName("apg")
        String apg;

        @SerializedName("apg_rank")
        String apgRank;

        @SerializedName("tc")
        String tc;

        @SerializedName("tc_rank")
        String tcRank;

        @SerializedName("tg")
        String tg;

        @SerializedName("tg_rank")
        String tgRank;

        @SerializedName("ds")
        String ds;

        @SerializedName("ds_rank")
        String dsRank;

        @SerializedName("v")
        String v;

        @SerializedName("v_rank")
        String vRank;

        /**
         * act and act_rank close the list; a new metric needs its own key pair, two fields and
         * four accessors added in the same pattern.
         */
        @SerializedName("act")
        String act;

        @SerializedName("act_rank")
        String actRank;

        /**
         * Plain accessors, one pair per field; none of them converts or checks its value.
         */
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

        public String getLp() {
            return lp;
        }

        public void setLp(String lp) {
            this.lp = lp;
        }

        public String getLpRank() {
            return lpRank;
        }

        public void setLpRank(String lpRank) {
            this.lpRank = lpRank;
        }

        public String getTa() {
            return ta;
        }

        public void setTa(String ta) {
            this.ta = ta;
        }

        public String getTaRank() {
            return taRank;
        }

        public void setTaRank(String taRank) {
            this.taRank = taRank;
        }

        public String getApg() {
            return apg;
        }

        public void setApg(String apg) {
            this.apg = apg;
        }

        public String getApgRank() {
            return apgRank;
        }

        public void setApgRank(String apgRank) {
            this.apgRank = apgRank;
        }

        public String getTc() {
            return tc;
        }

        public void setTc(String tc) {
            this.tc = tc;
        }

        public String getTcRank() {
            return tcRank;
        }

        public void setTcRank(String tcRank) {
            this.tcRank = tcRank;
        }

        public String getTg() {
            return tg;
        }

        public void setTg(String tg) {
            this.tg = tg;
        }

        public String getTgRank() {
            return tgRank;
        }

        public void setTgRank(String tgRank) {
            this.tgRank = tgRank;
        }

        public String getDs() {
            return ds;
        }

        public void setDs(String ds) {
            this.ds = ds;
        }

        public String getDsRank() {
            return dsRank;
        }

        public void setDsRank(String dsRank) {
            this.dsRank = dsRank;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }

        /**
         * These accessor names keep a lowercase v after get and set, so callers must spell them
         * getvRank and setvRank.
         */
        public String getvRank() {
            return vRank;
        }

        public void setvRank(String vRank) {
            this.vRank = vRank;
        }

        public String getAct() {
            return act;
        }

        public void setAct(String act) {
            this.act = act;
        }

        public String getActRank() {
            return actRank;
        }

        public void setActRank(String actRank) {
            this.actRank = actRank;
        }
    }
}
