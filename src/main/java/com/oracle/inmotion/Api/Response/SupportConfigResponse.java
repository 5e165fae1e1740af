package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

public class SupportConfigResponse extends Response {

    @SerializedName("supportConfig")
    private SupportConfig supportConfig;

    /**
     * Both accessors dereference supportConfig, which is null when "supportConfig" is absent;
     * nothing here creates one.
     */
    public String getHelpDeskNumber() {
        return supportConfig.helpDeskNumber;
    }

    public void setHelpDeskNumber(String helpDeskNumber) {
        this.supportConfig.helpDeskNumber = helpDeskNumber;
    }

    public class SupportConfig {
        @SerializedName("help_desk_number")
        public String helpDeskNumber;
    }
}
