package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

public class SupportConfigResponse extends Response {

    @SerializedName("supportConfig")
    private SupportConfig supportConfig;

    /**
     * supportConfig is null when "supportConfig" is absent: the number reads as null, and setting
     * one creates the section.
     */
    public String getHelpDeskNumber() {
        return supportConfig == null ? null : supportConfig.helpDeskNumber;
    }

    public void setHelpDeskNumber(String helpDeskNumber) {
        if (supportConfig == null) {
            supportConfig = new SupportConfig();
        }
        this.supportConfig.helpDeskNumber = helpDeskNumber;
    }

    public class SupportConfig {
        @SerializedName("help_desk_number")
        public String helpDeskNumber;
    }
}
