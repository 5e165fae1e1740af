/*
 * Builds the About screen once in onCreate and keeps it: it inflates the layout, sets the action
 * bar and localized title, makes the privacy text a tappable HTML link, and makes the legal-terms
 * text open the EULA screen. onCreateView and getView both return that same prebuilt view, and
 * onStart records a breadcrumb each time the page becomes visible.
 */
package com.oracle.inmotion;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Utilities.Localization;

public class AboutFragment extends BaseInMotionFragment implements View.OnClickListener {
    private ViewGroup view = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here rather than in onCreateView, so the view already exists
        // before the framework asks for it; passing no parent means it is not attached to any
        // container.
        LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_about, null);
        view = layout;
        setupActionBar(view);

        // set up the header
        setActionBarType(ActionBarType.ABOUT);
        setTitle(Localization.getLocalizedString(getResources().getString(R.string.about_title)));

        // set up the page
        TextView privacyLinkTextView = (TextView)view.findViewById(R.id.about_privacyLink_text);
        String privacyLinkCaption = Localization.getLocalizedString(getResources().getString(R.string.privacyLinkCaption));
        // The privacy link resource is formatted with the localized caption as its argument, then
        // parsed as HTML so the link markup becomes a clickable span.
        privacyLinkTextView.setText(Html.fromHtml(getResources().getString(R.string.privacyLink,privacyLinkCaption)));
        // Without LinkMovementMethod the span is drawn but taps on it do nothing.
        privacyLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView legalTermsTextView = (TextView)view.findViewById(R.id.about_legalTerms_text);
        legalTermsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getInMotionActivity(), EulaActivity.class);
                // Extra flag marks this launch as coming from the About page.
                i.putExtra("com.oracle.inmotion.eulaFromAboutPage", true);
                startActivity(i);
                // Slide it in from the right
                getInMotionActivity().overridePendingTransition(R.anim.slide_left_from_right,0);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Ignores the inflater and container and returns the view built in onCreate.
        return getView();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onStart() {
        super.onStart();

        Crittercism.leaveBreadcrumb("Open About page");
    }

    @Override
    public void loadTableData() {
        //not implemented in this class
    }
}
