/*
 * Static helpers that the screens call directly, most of them stateless. Three pieces of state are
 * shared: a font cache keyed by asset path, the single progress dialog that showProgressDialog and
 * dismissProgressDialog swap, and a lazily made thread pool that terminateExecutor shuts down and
 * executeOnThreadPool rebuilds. Dialog captions and time texts come from Localization: when it has
 * not been loaded, captions fall back to English and times use the 12-hour form. parseDouble and
 * parseFloat never throw.
 */
package com.oracle.inmotion.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oracle.inmotion.BuildConfig;
import com.oracle.inmotion.InMotionApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers shared by the screens: dialogs, the keyboard, fonts, number and time texts, and the
 * pool that runs the graphs' animations.
 */
public class Utils {

    /**
     * The enums whose items carry the number that the server uses for them.
     */
    public interface IEnumerator {
        int valueOf();
    }

    /**
     * The form the server sends open times in, the same as noted on CheckDetail.timeStamp.
     */
    private static final String OPEN_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String APP_UPDATE_PREFERENCES = "appUpdatePreference";
    private static final String UPGRADED_VERSION = "app.upgradedVersionCode";

    private static final Map<String, Typeface> typefaces = new HashMap<>();
    private static ProgressDialog progressDialog;
    /**
     * Null until first use and again after terminateExecutor.
     */
    private static ExecutorService executor;

    public static void print(String tag, String message) {
        // String.valueOf turns a null message into "null" instead of failing.
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }

    // Dialogs
    // *********************************************************************************************

    public static AlertDialog showSimpleAlertDialog(Activity activity, String title, String message) {
        // Returns the dialog so a caller can dismiss it; every overload passes through to the
        // eight-argument one, here with no listeners, no Cancel button, the default caption and no
        // cancel on an outside touch.
        return showSimpleAlertDialog(activity, title, message, null, null, false, null, false);
    }

    public static void showSimpleAlertDialog(Activity activity, String title, String message,
                                             String buttonText) {
        showSimpleAlertDialog(activity, title, message, null, null, false, buttonText, false);
    }

    public static void showSimpleAlertDialog(Activity activity, String title, String message,
                                             DialogInterface.OnClickListener okListener,
                                             DialogInterface.OnCancelListener cancelListener,
                                             boolean withCancelButton) {
        showSimpleAlertDialog(activity, title, message, okListener, cancelListener, withCancelButton,
                null, false);
    }

    public static void showSimpleAlertDialog(Activity activity, String title, String message,
                                             DialogInterface.OnClickListener okListener,
                                             DialogInterface.OnCancelListener cancelListener,
                                             boolean withCancelButton, String okText) {
        showSimpleAlertDialog(activity, title, message, okListener, cancelListener, withCancelButton,
                okText, false);
    }

    /**
     * A dialog with an OK button, and a Cancel button when asked. Back, Cancel and, when asked, a
     * touch outside cancel it, which calls the cancel listener. A null OK text means the default
     * caption.
     */
    public static AlertDialog showSimpleAlertDialog(Activity activity, String title, String message,
                                                    DialogInterface.OnClickListener okListener,
                                                    DialogInterface.OnCancelListener cancelListener,
                                                    boolean withCancelButton, String okText,
                                                    boolean cancelOnTouchOutside) {
        // Empty text counts like null here.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(TextUtils.isEmpty(okText) ? caption("app.ok", "OK") : okText,
                        okListener)
                .setOnCancelListener(cancelListener);
        if (withCancelButton) {
            // cancel() rather than dismiss(), so the cancel listener runs for this button just as
            // for Back.
            builder.setNegativeButton(caption("app.cancel", "Cancel"),
                    (dialog, which) -> dialog.cancel());
        }
        AlertDialog dialog = builder.create();
        // Set on the dialog itself, as the builder has no such setting.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /**
     * A missing key gives "" from Localization, which this turns into the English fallback, so
     * buttons never show empty.
     */
    private static String caption(String key, String fallback) {
        String text = Localization.getLocalizedString(key);
        return text.isEmpty() ? fallback : text;
    }

    /**
     * The warning that the store list was cut; its box stops the warning for good.
     */
    public static void AlertDialogWithStoreNeverShowMeCheckBox(Activity activity) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Default true: the warning shows until the user ticks the box and presses OK.
        if (!preferences.getBoolean("storeLimitationMsgShouldBeShown", true)) {
            return;
        }
        final CheckBox neverShow = new CheckBox(activity);
        neverShow.setText(Localization.getLocalizedString("app.neverShowAgain"));
        // OK stores the opposite of the box, so an unticked box keeps the warning coming; closing
        // with Back stores nothing.
        new AlertDialog.Builder(activity)
                .setTitle(Localization.getLocalizedString("app.storeOverflowTitle"))
                .setMessage(Localization.getLocalizedString("app.storeOverflowMsg"))
                .setView(neverShow)
                .setPositiveButton(caption("app.ok", "OK"), (dialog, which) -> preferences.edit()
                        .putBoolean("storeLimitationMsgShouldBeShown", !neverShow.isChecked())
                        .apply())
                .show();
    }

    public static void showProgressDialog(Context context, String message) {
        // Drops any earlier dialog first, so only one shows and none is left behind without a
        // reference.
        dismissProgressDialog();
        // Indeterminate and not cancelable, so it stays up until dismissProgressDialog is called.
        progressDialog = ProgressDialog.show(context, null, message, true, false);
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // Its window went with its activity.
                }
            }
            // Cleared even when the dialog was not showing, so the next call starts fresh.
            progressDialog = null;
        }
    }

    // Views
    // *********************************************************************************************

    public static void setViewVisibility(View view, boolean visible) {
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden view takes no space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The font of an asset path, loaded once.
     */
    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            // A null context falls back to the application's, so callers without one still get
            // fonts.
            Context source = context != null ? context : InMotionApplication.getAppContext();
            typeface = Typeface.createFromAsset(source.getAssets(), assetPath);
            // Cached per path for the life of the process, so each font file is read once.
            typefaces.put(assetPath, typeface);
        }
        return typeface;
    }

    /**
     * Sets a list's height to that of all its rows, for a list inside a scrolling view.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // UNSPECIFIED lets each row take the height its content wants.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus one divider between each pair, for example three rows of 40 px and a 2 px
        // divider give 124; an empty list gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * The text of a localized key with {0} replaced by the text it stands over; without that text,
     * the key's text unchanged.
     */
    public static String replaceLocalizedString(String text, String base) {
        // A null base returns the text as it is, holder included.
        return base == null ? text : Localization.formatString(text, base);
    }

    // Numbers and times
    // *********************************************************************************************

    /**
     * A number sent as text, with a point or a comma; 0 when there is none.
     */
    public static float parseFloat(String value) {
        return (float) parseDouble(value);
    }

    public static double parseDouble(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Trims, then reads a comma as the decimal point, so " 12,5" gives 12.5; a bad text
            // like "n/a" gives 0 rather than throwing.
            return Double.parseDouble(value.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The number cut to one decimal, for example "12.38" gives "12.3".
     */
    public static String toOneDecimal(String value) {
        // Rounds toward zero, so "-12.38" gives "-12.3"; null or a text like "n/a" gives "0.0".
        return BigDecimal.valueOf(parseDouble(value)).setScale(1, RoundingMode.DOWN).toPlainString();
    }

    /**
     * "12.0" gives "12"; other texts stay.
     */
    public static String removeDecimalZero(String value) {
        // Only a point followed by zeros at the end goes: "12.00" gives "12" but "12.50" stays.
        return value == null ? null : value.replaceAll("\\.0+$", "");
    }

    public static String StringListToCommaSeparatedString(List<String> list) {
        // Null gives "", as does an empty list.
        return list == null ? "" : TextUtils.join(", ", list);
    }

    /**
     * The hour of the day as a clock text in the 12- or 24-hour setting; 24 and later wrap.
     */
    public static String convertToStandardTimeFormat(Context context, int hour) {
        // Brings any int into 0..23, negatives too: 25 gives 1 and -1 gives 23.
        hour = ((hour % 24) + 24) % 24;
        if (Localization.is24Hour()) {
            // For example 7 gives "07:00".
            return String.format(Locale.US, "%02d:00", hour);
        }
        // 0 and 12 show as 12, so 0 gives "12:00 AM" and 13 gives "1:00 PM".
        return String.format(Locale.US, "%d:00 %s", hour % 12 == 0 ? 12 : hour % 12,
                hour < 12 ? "AM" : "PM");
    }

    /**
     * A check's open time as date and time, or the time alone; the text as sent when it is not a
     * time.
     */
    public static String parseOpenTime(String openTime, boolean timeOnly) {
        if (openTime == null) {
            return "";
        }
        try {
            // Read in Locale.US so the fixed pattern parses whatever the device language is.
            Date date = new SimpleDateFormat(OPEN_TIME_FORMAT, Locale.US).parse(openTime);
            // Example: a text ending T14:07:00 with timeOnly gives "2:07 PM" in 12-hour mode with
            // an English locale, "14:07" in 24-hour mode.
            String pattern = (timeOnly ? "" : "MMM d, yyyy, ") + Localization.getTimeFormat(false);
            return new SimpleDateFormat(pattern).format(date);
        } catch (ParseException e) {
            // Text that does not match is shown as sent, so a caller always has something to
            // display.
            return openTime;
        }
    }

    /**
     * Now, as the "last updated" text of a cached response.
     */
    public static String getFormattedTime() {
        // Follows the 24-hour setting as it stands at the call.
        return new SimpleDateFormat("MMM d, yyyy, " + Localization.getTimeFormat(false)).format(new Date());
    }

    // Device
    // *********************************************************************************************

    public static boolean hasInternetConnectivity(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No service or no active network both count as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean hasTelephony(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    // App upgrade
    // *********************************************************************************************

    /**
     * True after a major upgrade until a login completes it: the user must sign in again.
     */
    public static boolean shouldLogout() {
        // False at once when the build is not a major upgrade. Without a saved value the previous
        // store version is compared, for example 40 against a current 41 gives true until
        // completeAppVersionUpgrade saves 41.
        return BuildConfig.IS_MAJOR_UPGRADE && upgradePreferences()
                .getInt(UPGRADED_VERSION, BuildConfig.PREVIOUS_APP_STORE_VERSION) < BuildConfig.VERSION_CODE;
    }

    public static void completeAppVersionUpgrade() {
        // Saves the running version, which makes shouldLogout false until a later major upgrade
        // raises VERSION_CODE.
        upgradePreferences().edit().putInt(UPGRADED_VERSION, BuildConfig.VERSION_CODE).apply();
    }

    private static SharedPreferences upgradePreferences() {
        // The application's context, so these work without a screen.
        return InMotionApplication.getAppContext()
                .getSharedPreferences(APP_UPDATE_PREFERENCES, Context.MODE_PRIVATE);
    }

    // Background work
    // *********************************************************************************************

    public static synchronized void executeOnThreadPool(Runnable runnable) {
        // Synchronized so two threads never build two pools; a pool shut down by terminateExecutor
        // is replaced on the next call.
        if (executor == null || executor.isShutdown()) {
            // A cached pool reuses idle threads and starts a new one when none is free, so tasks
            // start at once without a fixed limit.
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(runnable);
    }

    public static synchronized void terminateExecutor() {
        if (executor != null) {
            // shutdownNow interrupts running tasks and drops queued ones; nulling the field lets
            // executeOnThreadPool start over.
            executor.shutdownNow();
            executor = null;
        }
    }
}
