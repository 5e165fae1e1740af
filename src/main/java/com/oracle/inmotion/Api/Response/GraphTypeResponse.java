/*
 * Common base for graph responses: adds the show_upgrade_message value and makes every subclass
 * expose its parsed payload through getGraphDataModel.
 */
package com.oracle.inmotion.Api.Response;

import com.google.gson.annotations.SerializedName;

public abstract class GraphTypeResponse extends Response {
    @SerializedName("show_upgrade_message")
    private Integer showUpgradeMessage;

    public Integer getShowUpgradeMessage() {
        return showUpgradeMessage;
    }

    public void setShowUpgradeMessage(Integer showUpgradeMessage) {
        this.showUpgradeMessage = showUpgradeMessage;
    }

    public abstract BaseGraphResponse getGraphDataModel();

}
