/*
 * Reads the tenders reply into a list of tender types, each with a type name, id and amount as
 * text; the list stays null when the reply has no "tenders" key.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TendersResponse extends Response {

    @SerializedName("tenders")
    private List<Tender> tendersList;

    public List<Tender> getTendersList() {
        return tendersList;
    }

    public static class Tender {

        @SerializedName("type")
        String type;

        @SerializedName("amt")
        String amount;

        @SerializedName("type_id")
        String typeId;

        public String getType() {
            return type;
        }

        public String getAmount() {
            return amount;
        }

        public String getTypeId() {
            return typeId;
        }
    }
}
