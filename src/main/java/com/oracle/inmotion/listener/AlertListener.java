/*
 * Each reply first ends the tracked transaction, then merges into the shared alert list without
 * duplicates. New rows are counted against the stored stamps before
 * IndicatorsFragment.setTimeStamps updates those stamps, and the badge changes only when that call
 * returns true. doExtras always runs last, with null for failures and for replies that carry no
 * list.
 */
package com.oracle.inmotion.listener;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.AlertListResponse;
import com.oracle.inmotion.IndicatorsFragment;
import com.oracle.inmotion.Stores;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the alert list of notification/getAlertList: merges the alerts into Stores.alertsList,
 * keeps the latest time stamps and the count of new alerts for the badge, then hands on to
 * doExtras. Its error handler does nothing, so that a non-zero code reaches onFailure, where the
 * subclasses show the session dialogs.
 */
public abstract class AlertListener extends MicrosAPIRequest.ApiResponseHandler<AlertListResponse> {

    private static final String TRANSACTION = "API get alert list for location data loading";

    public AlertListener() {
        super(new AlertListResponse(), code -> { });
    }

    @Override
    public void onSuccess(Object obj) {
        Crittercism.endTransaction(TRANSACTION);
        // A reply of another type, or one without a list, still reaches doExtras with null, so
        // subclasses always get their callback.
        if (!(obj instanceof AlertListResponse) || ((AlertListResponse) obj).getAlertList() == null) {
            doExtras(null);
            return;
        }
        AlertListResponse response = (AlertListResponse) obj;
        List<AlertListResponse.Alert> alerts = response.getAlertList();
        if (Stores.alertsList == null) {
            Stores.alertsList = new ArrayList<>();
        }
        // A row is new when it is later than the stamp saved for its kind before this reply.
        long alertStamp = Stores.getLatestAlertTimeStamp();
        long indicatorStamp = Stores.getLatestIndicatorTimeStamp();
        int newAlerts = 0;
        for (AlertListResponse.Alert alert : alerts) {
            // contains relies on Alert's equals. A row already stored is not added again but is
            // still counted below if its stamp is newer.
            if (!Stores.alertsList.contains(alert)) {
                Stores.alertsList.add(alert);
            }
            // A missing stamp counts as 0, so such a row is never new. A non-numeric stamp makes
            // Long.parseLong throw out of onSuccess.
            long stamp = alert.getTimeStamp() != null ? Long.parseLong(alert.getTimeStamp()) : 0;
            // Rows whose isAlert is TRUE compare with the alert stamp; false or null compare with
            // the indicator stamp. With stamps 100 and 200, a row at 150 is new if flagged as an
            // alert and not new otherwise.
            if (stamp > (Boolean.TRUE.equals(alert.getIsAlert()) ? alertStamp : indicatorStamp)) {
                newAlerts++;
            }
        }
        if (IndicatorsFragment.setTimeStamps(alerts)) {
            // If the badge is already shown, the new rows add to its count; otherwise counting
            // starts from zero. For example, 3 shown plus 2 new gives 5.
            int shown = Stores.showAlertBadge ? Stores.getNumberOfAlerts() : 0;
            Stores.showAlertBadge = true;
            Stores.setNumberOfAlerts(shown + newAlerts);
        }
        doExtras(response);
    }

    @Override
    public void onFailure(String message) {
        Crittercism.failTransaction(TRANSACTION);
        doExtras(null);
    }

    public abstract void doExtras(AlertListResponse response);
}
