/*
 * Reads the reply under the key "SC" into a list of types, each with its name, id and amount as
 * text; the list is null when the key is absent.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SCResponse extends Response {

    @SerializedName("SC")
    private List<SC> scList;

    public List<SC> getScList() {
        return scList;
    }

    public static class SC {

        @SerializedName("type_name")
        String typeName;

        @SerializedName("amt")
        String amount;

        @SerializedName("type_id")
        String typeId;

        public String getTypeName() {
            return typeName;
        }

        public String getAmount() {
            return amount;
        }

        public String getTypeId() {
            return typeId;
        }
    }
}
