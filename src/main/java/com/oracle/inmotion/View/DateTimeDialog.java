/*
 * Shows a title-less dialog that seeds a DatePicker and a TimePicker from the constructor values
 * and relabels the date spinner's months in the default locale. On OK, it formats the chosen
 * moment into resultTextView and wakes one thread waiting on that view's monitor. The callback
 * hears of OK only after the text is set; on cancel nothing is written. The dialog then dismisses
 * itself in both cases. The picker fields are assigned only in onCreate, so setResult depends on
 * onCreate having run first.
 */
package com.oracle.inmotion.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.oracle.inmotion.R;
import com.oracle.inmotion.Utilities.Localization;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Prompts the user to enter date and time values, writes the result to the
 * resultTextView and notifies threads waiting on it.
 */
public class DateTimeDialog extends Dialog
        implements View.OnClickListener{

    private static final String TAG = DateTimeDialog.class.getSimpleName();

    /**
     * Joins a fixed month-day-year pattern with the time pattern that Localization supplies. It is
     * built once per instance, when the dialog is constructed.
     */
    private final String DATE_FORMAT = "MMM d, yyyy, " + Localization.getTimeFormat(false);

    /**
     * These hold the initial values and are overwritten with the picker values on OK. month goes
     * to DatePicker.updateDate and Calendar.set, which both count months from 0.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    private DatePicker datePicker = null;
    private TimePicker timePicker = null;
    /**
     * Stays null until OK is pressed, and cancel sets it back to null.
     */
    private Calendar calendar = null;

    private final DateTimeDialogCallback callback;
    private final TextView resultTextView;

    /**
     * @param context            The current context.
     * @param resultTextView            The TextView that receives the result.
     * @param year Initially desired date to set to this dialog.
     * @param month Initially desired date to set to this dialog.
     * @param day Initially desired date to set to this dialog.
     * @param hour Initially desired time to set to this dialog.
     * @param minute Initially desired time to set to this dialog.
     * @param callback            Notified when OK or cancel is pressed.
     */
    public DateTimeDialog(Context context, TextView resultTextView, int year, int month, int day, int hour, int minute,
                          DateTimeDialogCallback callback) {
        super(context);
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.resultTextView = resultTextView;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before the content view is set, so this
        // must come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_time_picker);
        Button okButton = (Button) findViewById(R.id.button_ok);
        Button cancelButton = (Button) findViewById(R.id.button_cancel);
        datePicker = (DatePicker) findViewById(R.id.date_picker);

        // The date is set before initDatePicker, whose final updateSpinners call then redraws the
        // spinners with this date and the relabeled months.
        datePicker.updateDate(this.year, this.month, this.day);
        try {
            initDatePicker();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        if (Localization.is24Hour()) {
            timePicker.setIs24HourView(true);
        }
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Converts the English three-letter month names to the default locale's short names. Through
     * reflection, it then writes them into the picker's mShortMonths field and the displayed
     * values of mMonthSpinner, and calls updateSpinners to refresh. Each reflective block catches
     * every exception and only logs it, so where those members are absent the picker keeps its own
     * labels.
     */
    void initDatePicker() throws ParseException {
        String[] locales = new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        SimpleDateFormat formatter = new SimpleDateFormat("MMM", Locale.ENGLISH);
        SimpleDateFormat formatterLocale = new SimpleDateFormat("MMM", Locale.getDefault());
        // For instance, "Mar" parses to a date in March and is formatted back as March's short
        // name in the default locale.
        for (int i = 0; i < 12; i++) {
            Date date = formatter.parse(locales[i]);
            locales[i] = formatterLocale.format(date);
        }
        try {
            Field[] datePickerDialogFields = datePicker.getClass().getDeclaredFields();
            // getDeclaredFields lists only the fields declared on the picker's runtime class
            // itself, not those inherited from superclasses.
            for (Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mShortMonths")) {
                    datePickerDialogField.setAccessible(true);
                    datePickerDialogField.set(datePicker, locales);
                }else if (datePickerDialogField.getName().equals("mMonthSpinner")) {
                    datePickerDialogField.setAccessible(true);
                    Object mShownWeekCount = datePickerDialogField.get(datePicker);
                    // setDisplayedValues is looked up on the runtime class of the object read from
                    // mMonthSpinner, which is stored in mShownWeekCount.
                    Method method = mShownWeekCount.getClass().getDeclaredMethod("setDisplayedValues", String[].class);
                    method.setAccessible(true);
                    method.invoke(mShownWeekCount, new Object[]{ locales });
                }
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // This is a separate try, so a failed relabeling does not prevent the spinner refresh.
        try {
            java.lang.reflect.Method method = datePicker.getClass().getDeclaredMethod("updateSpinners");
            method.setAccessible(true);
            method.invoke(datePicker);
            method.setAccessible(false);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // The text is written before the callback runs, so onOkPressed can already read
                // the new value.
                setResult();

                callback.onOkPressed();
                dismiss();
                break;
            case R.id.button_cancel:
                calendar = null;
                callback.onCancelPressed();
                dismiss();
                break;
        }
    }

    /**
     * Calendar.getInstance starts at the current moment, and set() replaces only the five chosen
     * fields, so seconds and milliseconds keep their current values. The formatter uses the
     * default locale.
     */
    protected void setResult() {
        calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

        this.year = datePicker.getYear();
        this.month = datePicker.getMonth();
        this.day = datePicker.getDayOfMonth();
        this.hour = timePicker.getCurrentHour();
        this.minute = timePicker.getCurrentMinute();
        calendar.set(this.year, this.month, this.day, this.hour, this.minute);

        resultTextView.setText(sdf.format(calendar.getTime()));

        // notify() may only be called while holding the object's monitor, hence the synchronized
        // block. It wakes one thread blocked in wait() on resultTextView.
        synchronized (resultTextView) {
            resultTextView.notify();
        }
    }

    public interface DateTimeDialogCallback {
        void onOkPressed();
        void onCancelPressed();
    }
}
