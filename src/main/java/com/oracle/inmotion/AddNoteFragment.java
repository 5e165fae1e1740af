/*
 * Lets the user type a short note and post it for the currently selected store. onCreate attaches
 * a code handler to the field-level response handler, inflates and sets up the screen, then
 * initComponents wires the text watcher, the keyboard Done action and the submit button, both of
 * which call postNote. postNote checks the store's location id, shows progress and sends the
 * request; addNoteResponseHandler then dismisses progress and shows either a success alert that
 * navigates back or a failure alert. Error codes 1, 25 and 26 are caught first by the code
 * handler, which shows a logout alert and sets isCodeHandled so onFailure shows nothing more.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Api.Response.ResponseErrorHandler;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.View.LocalizedTextView;

import java.math.BigInteger;

public class AddNoteFragment extends BaseInMotionFragment {

    /**
     * onFailure compares the error string with this value to choose the "cannot be posted" message
     * over the generic failure message.
     */
    private static final String NOTE_POST_FAILED = "3";

    private ViewGroup view;

    private EditText noteText;

    private Context context;
    private Activity activity;

    /**
     * Set by the code handler once it has shown an alert for codes 1, 25 or 26; onFailure reads it
     * to skip its own alert.
     */
    private boolean isCodeHandled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        context = activity.getApplicationContext();

        // addNoteResponseHandler is a field initializer, so it already exists when onCreate runs.
        // Codes other than 1, 25 and 26 leave isCodeHandled untouched, so onFailure shows its own
        // alert for them.
        addNoteResponseHandler.setResponseErrorHandler(new ResponseErrorHandler(){
            @Override
            public void onCodeResult(int result) {
                String title = Localization.getLocalizedString("app.error");
                switch (result){
                    case 1:
                        // Each handled code shows an alert whose click listener calls logout on
                        // the hosting MainActivity.
                        Utils.showSimpleAlertDialog(activity, title,
                                Localization.getLocalizedString("app.errorNoUserAuth"), errorLogoutDialogClickListener,
                                null, false);
                        isCodeHandled = true;
                        break;
                    case 26:
                        Utils.showSimpleAlertDialog(activity, title,Localization.getLocalizedString("app.sessionExpired"), errorLogoutDialogClickListener,null, false);
                        isCodeHandled = true;
                        break;
                    case 25:
                        Utils.showSimpleAlertDialog(activity, title,Localization.getLocalizedString("app.sessionTimeout"), errorLogoutDialogClickListener,null, false);
                        isCodeHandled = true;
                        break;
                }
            }
        });

        LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(
                R.layout.fragment_add_note, null);
        view = layout;

        // If inflation gave nothing, setup stops here and getView returns null.
        if (view == null) {
            return;
        }

        setupActionBar(layout);

        setActionBarType(ActionBarType.CANCEL);
        setTitle(Localization.getLocalizedString(getResources().getString(R.string.new_note_title)));

        setupSubTitleTextBar(view);
        // The subtitle names the same current store that postNote reads its location id from.
        setSubTitleToCurrentStore();

        initComponents();
    }

    /**
     * Initialize components on add note fragment and setup actions
     */
    void initComponents() {
        noteText = (EditText) view.findViewById(R.id.fragment_add_note_text);

        final LocalizedTextView charactersRemaining = (LocalizedTextView) view.findViewById(R.id.fragment_add_note_characters_remaining);
        // The count starts at 50 and the watcher below subtracts the typed length, so 12 typed
        // characters show 38.
        charactersRemaining.setText(Integer.toString(50) + " " + Localization.getLocalizedString("app.charactersRemaining"));

        // Add listeners to button (disable if no text, etc.)
        final Button submitButton = (Button)view.findViewById(R.id.fragment_add_note_submit_button);
        // Half alpha marks the button as inactive while the field is empty.
        submitButton.getBackground().setAlpha(128);
        noteText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                charactersRemaining.setText(Integer.toString(50 - editable.length()) + " " + Localization.getLocalizedString("app.charactersRemaining"));

                if (editable.length() != 0) {
                    submitButton.getBackground().setAlpha(255);
                } else {
                    submitButton.getBackground().setAlpha(128);
                }
                // Alpha and enabled state both follow the text length, so clearing the field dims
                // and disables the button again.
                submitButton.setEnabled(editable.length() != 0);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        noteText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled=false;
                // Only the Done action posts; other actions return false so default editor
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideSoftKeyboard(noteText);
                    postNote();
                    handled=true;
                }
                return handled;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            // Post the note and (upon success) go back to the previous screen
            public void onClick(View v) {
                Utils.hideSoftKeyboard(submitButton);
                postNote();
            }
        });
    }


    /**
     * Post a note of the given note text on server, and displays progress and error
     * alert as necessary.
     */
    void postNote() {
        BigInteger locationId = Stores.currentStore().getLocationId();

        // A negative location id is treated as no store selected; for example -1 shows this
        // prompt, while zero or positive ids continue to posting.
        if (locationId.compareTo(BigInteger.ZERO) == -1) {
            Utils.showSimpleAlertDialog(activity,
                    Localization.getLocalizedString("app.pleaseSelectaStore"),
                    Localization.getLocalizedString("app.locationForNotePosting"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing the dialog button opens the location menu, which assumes
                            // the host activity is MainActivity.
                            MainActivity mainActivity = (MainActivity)activity;
                            mainActivity.showLocationMenu();
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                           // do nothing
                        }
                    }, false
            );
            return;
        }

        // An empty note, possible through the Done key, sends nothing and shows no message.
        if (noteText.length() > 0) {
            Utils.showProgressDialog(activity, Localization.getLocalizedString("app.postingNote"));
            String text = noteText.getText().toString();
            MicrosAPIRequest req = new MicrosAPIRequest();
            // The transaction name must match the one ended or failed in addNoteResponseHandler.
            Crittercism.beginTransaction("API post notes data loading");
            // The request completes asynchronously and reports back through
            // addNoteResponseHandler.
            req.postNote(context, locationId, text, addNoteResponseHandler);
        }
    }

    /**
     * The response handler for posting note
     */
    private final MicrosAPIRequest.ApiResponseHandler<Response> addNoteResponseHandler = new MicrosAPIRequest.ApiResponseHandler<Response>(new Response()) {
        // Ends the timing transaction and dismisses progress, then shows success only when the
        // result is a Response; exceptions here are logged, not rethrown.
        @Override
        public void onSuccess(Object obj) {
            Crittercism.endTransaction("API post notes data loading");
            try {
                Utils.dismissProgressDialog();
                if (obj instanceof Response) {
                    onSuccessfulPost();
                }
            } catch (Exception e1) {
                Utils.print("AddNoteFragment", "Add Note Error: " + e1.getMessage());
            }
        }

        @Override
        public void onFailure(String error) {
            Crittercism.failTransaction("API post notes data loading");
            Utils.dismissProgressDialog();
            if(!isCodeHandled){
                // The null check keeps the comparison safe; error "3" shows the "cannot be posted"
                // message, and any other value, including null, shows the generic failure message.
                if(error != null && error.equals(NOTE_POST_FAILED)){
                    Utils.showSimpleAlertDialog(activity,
                            Localization.getLocalizedString("app.error"),
                            Localization.getLocalizedString("app.noteCannotBePosted"));
                }else{
                    Utils.showSimpleAlertDialog(activity,
                            Localization.getLocalizedString("app.error"),
                            Localization.getLocalizedString("app.postingNoteFailed"));
                }
            }
        }
    };

    /**
     * Shared by the three session and authentication alerts; it assumes the host activity is
     * MainActivity.
     */
    private final DialogInterface.OnClickListener errorLogoutDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int button) {
            ((MainActivity)activity).logout();
        }
    };

    /**
     * Shows the success alert and goes back once it is dismissed
     */
    void onSuccessfulPost() {
        // Both the button and cancelling call onBackPressed, so either way the user leaves this
        // screen after a successful post.
        Utils.showSimpleAlertDialog(activity,
                Localization.getLocalizedString("app.success"),
                Localization.getLocalizedString("app.notePosted"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.onBackPressed();
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.onBackPressed();
                    }
                }, false
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return getView();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void backPressed() {
        // Hides the keyboard before leaving so it does not stay open over the previous screen.
        Utils.hideSoftKeyboard(noteText);
        super.backPressed();
    }

    @Override
    public void loadTableData() {
    }
}
