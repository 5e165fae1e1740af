/*
 * Shows the app's version as "<label> <versionName> <versionCode>", set once from each
 * constructor. The version is read from the package manager for the app's own package. The label
 * is a localized string, or the literal "Version" in the layout editor.
 */
package com.oracle.inmotion.View;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.AttributeSet;

import com.oracle.inmotion.Utilities.Localization;

import java.util.Locale;

public class VersionCodeTextView extends LocalizedTextView {

    private String versionName = null;
    private int versionCode = 0;

    public VersionCodeTextView(Context context) {
        super(context);

        init();
    }

    public VersionCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public VersionCodeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    void init() {
        Context context = getContext();
        if (context != null) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pInfo.versionName;
                versionCode = pInfo.versionCode;
            } catch (Exception ex) {
                versionName = "";
                versionCode = 0;
            }

            // Locale.getDefault() controls how the %d version code is formatted.
            setText(String.format(Locale.getDefault(), "%s %s %d", isInEditMode() ? "Version" : Localization.getLocalizedString("app.version"), versionName, versionCode));
        }
    }
}
