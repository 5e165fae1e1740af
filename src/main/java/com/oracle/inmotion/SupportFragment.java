/*
 * Shows a support screen whose button opens the phone dialer with the help desk number. onCreate
 * inflates the layout, wires the button, shows a progress dialog and requests the support
 * configuration. The handler stores the number and dismisses the dialog on every outcome. Until a
 * config response arrives, or if the request fails, helpDeskNumber stays null and the button does
 * nothing.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Api.Response.SupportConfigResponse;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

public class SupportFragment extends BaseInMotionFragment implements View.OnClickListener {

    private ViewGroup view = null;
    private String helpDeskNumber = null;

    private final MicrosAPIRequest.ApiResponseHandler<SupportConfigResponse> handler = new MicrosAPIRequest.ApiResponseHandler<SupportConfigResponse>(new SupportConfigResponse()) {

        @Override
        public void onSuccess(Object model) {
            Crittercism.endTransaction("API get supported config data loading");

            if (model instanceof SupportConfigResponse) {
                SupportConfigResponse configModel = (SupportConfigResponse) model;

                Utils.print("SUPPORT FRAGMENT is config", configModel.getResponseJson());

                helpDeskNumber = configModel.getHelpDeskNumber();

                Utils.dismissProgressDialog();
            } else {
                // Any model that is not a SupportConfigResponse is treated as a plain Response and
                // only logged, leaving helpDeskNumber as it was.
                Response response = (Response) model;
                Utils.print("SUPPORT FRAGMENT is not config", response.getResponseJson());
                Utils.dismissProgressDialog();
            }
        }

        @Override
        public void onFailure(String message) {
            Crittercism.failTransaction("API get supported config data loading");
            Utils.dismissProgressDialog();
            Log.e("SupportFragment", message);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = getActivity();
        Context context = activity.getApplicationContext();

        LayoutInflater mInflater = activity.getLayoutInflater();
        view = (ViewGroup) mInflater.inflate(R.layout.fragment_support, null);

        Button helpDeskButton = (Button) view.findViewById(R.id.call_help_desk_button);
        helpDeskButton.setOnClickListener(this);


        // Create the progress dialog to display.
        Utils.showProgressDialog(activity, Localization.getLocalizedString("app.retrievingHelpDeskNumber"));

        MicrosAPIRequest miRequest = new MicrosAPIRequest();
        Crittercism.beginTransaction("API get supported config data loading");
        // The request runs with an empty query string. The dialog shown above is closed by the
        // handler, not here.
        miRequest.getSupportConfig(context, "", handler);


        // ****************Action Bar Setup**************** //
        setupActionBar(view);

        // ****************Top Bar Setup**************** //
        setActionBarType(ActionBarType.TITLE);
        String title = getResources().getString(R.string.support_title);
        title = Localization.getLocalizedString(title);
        setTitle(title);

        setupSubTitleTextBar(view);

        // ****************Store Setup**************** //
        setSubTitleToCurrentStore();
    }

    /**
     * Returns the view inflated in onCreate rather than inflating into the given container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getView();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        // ACTION_DIAL only fills in the dialer, and the user still places the call. The number is
        // trimmed so surrounding spaces from the config do not reach the tel: URI.
        if (helpDeskNumber != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + helpDeskNumber.trim()));
            startActivity(intent);
        }
    }

    @Override
    public void loadTableData() {
    }

    @Override
    public void onStart() {
        super.onStart();
        Crittercism.leaveBreadcrumb("Open Support page");
    }
}
