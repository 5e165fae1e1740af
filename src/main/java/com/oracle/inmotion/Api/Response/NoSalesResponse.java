/*
 * Carries the "noSales" array, each entry a count paired with an emp string, on top of the shared
 * Response fields.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoSalesResponse extends Response {

    @SerializedName("noSales")
    private List<NoSales> noSalesList;

    public List<NoSales> getNoSalesList() {
        return noSalesList;
    }

    public void setNoSalesList(List<NoSales> noSalesList) {
        this.noSalesList = noSalesList;
    }

    /**
     * Non-static inner class, so Java code that creates one needs an enclosing response, as in
     * response.new NoSales(); the boxed count stays null when its key is absent.
     */
    public class NoSales {
        @SerializedName("count")
        Integer count;

        @SerializedName("emp")
        String emp;

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public String getEmp() {
            return emp;
        }

        public void setEmp(String emp) {
            this.emp = emp;
        }
    }
}
