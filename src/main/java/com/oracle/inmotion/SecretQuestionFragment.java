/*
 * Shows a password recovery screen where the user answers a stored secret question and gives an
 * email address, which are sent to the server with the username and company name. onCreate reads
 * the arguments that newInstance stored. onCreateView builds the views with the form disabled, and
 * onStart fills in the text and enables it. A submit click validates the inputs, disables the
 * controls and calls validateSecretAnswer. Its result reaches secretAnswerResponseHandler, which
 * turns success and parsed failure codes into dialogs, while codes given to
 * secretAnswerErrorHandler show their own. Most dialogs pass dismissDialog, which leaves through
 * goBack, and executeAction also goes back for some action codes.
 */
package com.oracle.inmotion;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Api.Response.ResponseErrorHandler;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.navigation.CallbackActions;

public class SecretQuestionFragment extends BaseFragment {
    /**
     * Argument key for the question text; the company name, username and i18n bundle use string
     * literals that newInstance and onCreate must keep identical.
     */
    public static final String ARG_SECRET_QUESTION = "param_secret_question";
    private TextView mSecretQuestionTextView;
    private TextView mEmailAddressTextView;
    private TextView mTitleTextView;
    private TextView mTooltipTextView;
    private EditText mSecretAnswerEditText;
    private EditText mEmailAddressEditText;
    private Button mSubmitButton;
    private Button mCloseButton;

    private String mCompanyName;
    private String mUsername;
    private String mSecretQuestion;
    
    /**
     * Static, so shared by every instance and overwritten by each onCreate that has arguments;
     * both stay null until the first such onCreate runs.
     */
    private static String error;
    private static String OKBtnText;

    /**
     * Strings supplied by the caller; getLocalizedString looks here first, and this may be null.
     */
    private Bundle mI18nStringsBundle;
    private View mRootView;

    /**
     * Built during field initialization with the base class's mErrorCallbackHandler;
     * secretAnswerErrorHandler is declared further down and is still null here, so it is attached
     * on each submit instead.
     */
    private MicrosAPIRequest.ApiResponseHandler<Response> secretAnswerResponseHandler = new MicrosAPIRequest.ApiResponseHandler<Response>(
            new Response(), mErrorCallbackHandler) {

        @Override
        public void onSuccess(final Object responseObj) {
            // The controls were disabled on submit, so they are enabled again before the dialog
            // appears.
            setEnabled(true);
            // Passes dismissDialog, whose onClick calls goBack, together with the OKBtnText label.
            Utils.showSimpleAlertDialog(getHostingActivity(),
                    getLocalizedString("app.passwordRecoveryTitle"),
                    getLocalizedString("app.passwordResetSuccess"),
                    dismissDialog, null, false, OKBtnText);
            Crittercism.endTransaction("forgot password");
        }

        @Override
        public void onFailure(final String responseStr) {
            Crittercism.failTransaction("forgot password");
            setEnabled(true);
            // The code comes from a JSON Response body, or else from a body that is only an
            // integer, and is 0 otherwise; e.g. the text 24 is not a JSON object, so Gson rejects
            // it, parseInt yields 24 and response stays null.
            int errorCode;
            Response response = null;
            try{

                Gson gson = new Gson();
                response = gson.fromJson(responseStr, Response.class);
                // An empty body parses to null and counts as code 0.
                errorCode = (response != null) ? response.getResponseCode() : 0;
            }catch (JsonSyntaxException exp){
                try {
                    errorCode = Integer.parseInt(responseStr);
                } catch (NumberFormatException nfe) {
                    // Neither JSON nor a bare code, such as an HTML error page
                    errorCode = 0;
                }
            }

            // Only the listed codes get a dialog; 0 and any other code fall to default and show
            // nothing, although the controls were already enabled again.
            switch (errorCode) {

                // No button listener is passed, so the user stays on the form; this message reads
                // Localization directly instead of going through the caller's bundle.
                case 3:
                    Utils.showSimpleAlertDialog(
                            getHostingActivity(),
                            error,
                            Localization.getLocalizedString("app.serverError"));
                    break;
                // The Localization helpers build the text from the bundle and the parsed response,
                // which is null when the code came from a bare integer.
                case 24:
                    Utils.showSimpleAlertDialog(getHostingActivity(), error,
                            Localization.messagePasswordEmailSendFailed(mI18nStringsBundle, response),
                            dismissDialog, null, false, OKBtnText);
                    break;

                case 8:
                    Utils.showSimpleAlertDialog(getHostingActivity(), error,
                            Localization.messageAccountSuspended(mI18nStringsBundle, response),
                            dismissDialog, null, false, OKBtnText);
                    break;

                case 19:
                    Utils.showSimpleAlertDialog(
                            getHostingActivity(),
                            error,
                            getLocalizedString("app.neverLoggedUser"),
                            dismissDialog, null, false, OKBtnText);
                    break;

                case 17:
                    Utils.showSimpleAlertDialog(
                            getHostingActivity(),
                            error,
                            Localization.messageUserLockout30Policy(mI18nStringsBundle, response),
                            dismissDialog, null, false, OKBtnText);
                    break;

                case 18:
                    Utils.showSimpleAlertDialog(
                            getHostingActivity(),
                            error,
                            Localization.messageUserLockoutAdminPolicy(mI18nStringsBundle, response),
                            dismissDialog, null, false, OKBtnText);
                    break;

                default:
                    break;
            }

        }
    };
    /**
     * Shared by the submit and close buttons; the keyboard is hidden before either action.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            Utils.hideSoftKeyboard(v);
            switch (id) {
                case R.id.actionbar_close_button:
                    goBack();
                    break;

                case R.id.secret_answer_submit_button:
                    if (!validateInputs()) {
                        return;
                    }
                    // The transaction begun here is ended in onSuccess or failed in onFailure.
                    Crittercism.beginTransaction("forgot password");
                    // Disables both buttons and both fields so no second request can be sent while
                    // this one is pending; the response handler enables them again.
                    setEnabled(false);
                    MicrosAPIRequest apiRequest = new MicrosAPIRequest();
                    // Attached here because the handler field was built before
                    // secretAnswerErrorHandler had a value.
                    secretAnswerResponseHandler.setResponseErrorHandler(secretAnswerErrorHandler);
                    // The inputs are trimmed the same way validateInputs checked them, so the
                    // values sent are the values that were validated.
                    apiRequest.validateSecretAnswer(getHostingActivity()
                            .getApplicationContext(), mUsername, mCompanyName,
                            mSecretAnswerEditText.getEditableText().toString()
                                    .trim(), mEmailAddressEditText
                                    .getEditableText().toString().trim(),
                            secretAnswerResponseHandler);

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Passed as the button listener of most dialogs here, so that acknowledging an outcome leaves
     * this screen.
     */
    private DialogInterface.OnClickListener dismissDialog = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            goBack();
        }
    };

    /**
     * Maps result codes to dialogs, and unlisted codes show nothing. Codes 20 and 3 pass no
     * listener, so the user stays to try again; every other case leaves through dismissDialog.
     */
    private ResponseErrorHandler secretAnswerErrorHandler = new ResponseErrorHandler() {
        @Override
        public void onCodeResult(int errorCode) {
            switch (errorCode) {
                case 7:
                    Utils.showSimpleAlertDialog(getHostingActivity(), error,
                            getLocalizedString("app.accountLocked"),
                            dismissDialog, null, false, OKBtnText);
                    break;
                case 6:
                    Utils.showSimpleAlertDialog(getHostingActivity(), error,
                            "Invalid organization name. Please try again.",
                            dismissDialog, null, false, OKBtnText);
                    break;
                
                case 5:
                    Utils.showSimpleAlertDialog(getHostingActivity(), error,
                            getLocalizedString("app.wrongUserCredentials"),
                            dismissDialog, null, false, OKBtnText);
                    break;
                case 2:
                    Utils.showSimpleAlertDialog(getHostingActivity(), error,
                            getLocalizedString("app.incorrectUsername"),
                            dismissDialog, null, false, OKBtnText);
                    break;
                // Only this call passes a further false argument to showSimpleAlertDialog.
                case 13:
                    Utils.showSimpleAlertDialog(getHostingActivity(), error,
                            getLocalizedString("app.passwordExpired"),
                            dismissDialog, null, false, OKBtnText, false);
                    break;
                // The -1009 case uses a network title in place of the shared error title; -1010
                // below keeps the error title with a fixed English message.
                case -1009:
                    Utils.showSimpleAlertDialog(getHostingActivity(),
                            getLocalizedString("app.networkUnavailable"),
                            getLocalizedString("app.deviceNotConnectedToWiFi"),
                            dismissDialog, null, false, OKBtnText);
                    break;
                case 12:
                    Utils.showSimpleAlertDialog(getHostingActivity(), error,
                            getLocalizedString("app.noDataPostedForOrganization"),
                            dismissDialog, null, false, OKBtnText);
                    break;
                case 11:
                    Utils.showSimpleAlertDialog(getHostingActivity(), error,
                            getLocalizedString("app.noAssignedLocation"),
                            dismissDialog, null, false, OKBtnText);
                    break;
                case 10:
                    Utils.showSimpleAlertDialog(getHostingActivity(), error,
                            getLocalizedString("app.unKnownClient"),
                            dismissDialog, null, false, OKBtnText);
                    break;
                case 9:
                    Utils.showSimpleAlertDialog(getHostingActivity(), error,
                            getLocalizedString("app.notActiveAccount"),
                            dismissDialog, null, false, OKBtnText);
                    break;
                case -1010:
                    Utils.showSimpleAlertDialog(getHostingActivity(), error,
                            "The request timed out",
                            dismissDialog, null, false, OKBtnText);
                    break;
                case 20:
                    Utils.showSimpleAlertDialog(getHostingActivity(),
                            getLocalizedString("app.passwordRecoveryTitle"),
                            getLocalizedString("app.passwordResetFail"),
                            null, null, false, OKBtnText);
                    break;
                case 16:
                    Utils.showSimpleAlertDialog(getHostingActivity(), error,
                            getLocalizedString("app.logoutMessageForUpgrade"),
                            dismissDialog, null, false, OKBtnText);
                    break;
                case 3:
                    Utils.showSimpleAlertDialog(
                            getHostingActivity(),error,getLocalizedString("app.serverError"),
                            null, null, false, OKBtnText);
                    break;

            }
        }

    };

    public SecretQuestionFragment() {
        super();
    }

    /**
     * Stores all four values in the arguments Bundle, so onCreate can read them back, including
     * after Android recreates the fragment.
     */
    public static SecretQuestionFragment newInstance(
            final String companyName, final String username,
            final String secretQuestion, final Bundle i18nBundle) {
        SecretQuestionFragment fragment = new SecretQuestionFragment();
        Bundle args = new Bundle();
        args.putString("param_company_name", companyName);
        args.putString("param_username", username);
        args.putString(ARG_SECRET_QUESTION, secretQuestion);
        args.putBundle("param_i18n", i18nBundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments these fields stay null, and the static dialog strings keep whatever an
        // earlier instance set.
        if (getArguments() != null) {
            mCompanyName = getArguments().getString(
                    "param_company_name");

            mUsername = getArguments().getString("param_username");

            mSecretQuestion = getArguments().getString(ARG_SECRET_QUESTION);

            mI18nStringsBundle = getArguments().getBundle(
                    "param_i18n");

            // The bundle must be assigned first because getLocalizedString reads it; resolving
            // these strings earlier would ignore the caller's strings.
            error = getLocalizedString("app.error");
            OKBtnText = getLocalizedString("app.ok");

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_secret_question,
                container, false);
        mSecretQuestionTextView = (TextView) mRootView
                .findViewById(R.id.secret_question_prompt);
        mEmailAddressTextView = (TextView) mRootView
                .findViewById(R.id.email_address_prompt);
        mTitleTextView = (TextView) mRootView.findViewById(R.id.actionbar_title);
        mTooltipTextView = (TextView) mRootView
                .findViewById(R.id.password_reset_instructions);
        mSecretAnswerEditText = (EditText) mRootView
                .findViewById(R.id.secret_answer_edittext);
        mEmailAddressEditText = (EditText) mRootView
                .findViewById(R.id.email_address_edittext);
        mSubmitButton = (Button) mRootView
                .findViewById(R.id.secret_answer_submit_button);
        mSubmitButton.setOnClickListener(buttonClickListener);
        mCloseButton = (Button) mRootView
                .findViewById(R.id.actionbar_close_button);
        mCloseButton.setOnClickListener(buttonClickListener);
        // The shared action bar shows its close button here and hides its reset button.
        Utils.setViewVisibility(mCloseButton, true);
        Utils.setViewVisibility(
                mRootView.findViewById(R.id.actionbar_reset_button), false);
        // Inputs stay disabled until onStart has filled in the question and labels.
        setViewEnabled(false);

        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mSecretQuestionTextView.setText(mSecretQuestion);
        mEmailAddressTextView.setText(getLocalizedString("app.emailPrompt"));
        mSubmitButton.setText(getLocalizedString("app.submit"));
        mCloseButton.setText(getLocalizedString("app.close"));
        mTitleTextView.setText(getLocalizedString("app.forgotPasswordTitle"));
        mTooltipTextView
                .setText(getLocalizedString("app.passwordResetTooltip"));
        // Enabling happens only after every label is set, so the form is never usable with blank
        // text.
        setViewEnabled(true);
    }

    /**
     * Unlike setEnabled, this leaves the close button alone, so the user can still leave before
     * onStart enables the form.
     */
    private void setViewEnabled(final boolean enabled) {
        mSecretAnswerEditText.setEnabled(enabled);
        mEmailAddressEditText.setEnabled(enabled);
        mSubmitButton.setEnabled(enabled);
    }

    /**
     * Asks the hosting callback to perform the BACK action instead of removing the fragment
     * itself.
     */
    private void goBack() {
        Bundle bundle = new Bundle();
        bundle.putInt("TargetAction", CallbackActions.BACK.value);
         getFragmentCallback().executeAction(bundle);
    }

    /**
     * Also toggles the close button, so the user cannot leave while a request is in flight.
     */
    private void setEnabled(final boolean enabled) {
        mSubmitButton.setEnabled(enabled);
        mCloseButton.setEnabled(enabled);
        mEmailAddressEditText.setEnabled(enabled);
        mSecretAnswerEditText.setEnabled(enabled);
    }

    /**
     * Checks in order: both fields empty, answer empty, then an email that is blank or fails
     * Patterns.EMAIL_ADDRESS, with one dialog for the first case hit. Only the both-empty case
     * changes the title; e.g. an answer with an empty email gives the error title with
     * app.invalidEmail.
     */
    private boolean validateInputs() {

        String errorTitle = error;
        String errorMessage = "";
        boolean isValid = true;
        String secretAnswer = mSecretAnswerEditText.getEditableText()
                .toString().trim();
        String emailAddress = mEmailAddressEditText.getEditableText()
                .toString().trim();
        boolean isSecretAnswerEmpty = secretAnswer.isEmpty();
        boolean isEmailAddressEmpty = emailAddress.isEmpty();
        if (isSecretAnswerEmpty && isEmailAddressEmpty) {
            isValid = false;
            errorTitle = getLocalizedString("app.allFieldRequired");
            // Keys, not text, are stored here; they are resolved once below.
            errorMessage = "app.fillMissingField";
        } else if (isSecretAnswerEmpty) {
            isValid = false;
            errorMessage = "app.secretAnswerRequired";
        } else if (isEmailAddressEmpty
                || !Patterns.EMAIL_ADDRESS.matcher(emailAddress)
                        .matches()) {
            isValid = false;
            errorMessage = "app.invalidEmail";
        }
        if (!isValid) {
            // No listener is passed, so the form stays open for correction.
            Utils.showSimpleAlertDialog(getHostingActivity(), errorTitle,
                    getLocalizedString(errorMessage), null, null, false, OKBtnText);
        }

        return isValid;
    }

    /**
     * Method to get localized version of specified string.
     * 
     * @param key
     *            String key to get localized string value
     * 
     * @return Localized version of specified string.
     */
    private String getLocalizedString(final String key) {
        // Uses the caller's bundle when there is one, and falls back to Localization both when
        // there is no bundle and when the bundle lacks the key, since Bundle.getString returns the
        // given default then.
        return (mI18nStringsBundle != null) ? mI18nStringsBundle.getString(key,
                Localization.getLocalizedString(key))
                : Localization.getLocalizedString(key);
    }
    
    /**
     * Action codes 7, 16 and 17 leave the screen; every action, handled or not, still goes to the
     * base class and its result is returned.
     */
    @Override
    public Bundle executeAction(Bundle args) {
    	
    	int actionCode = args.getInt("action_code");
    	
    	switch (actionCode) {
    		case 7:
    		case 16:
    		case 17:
    			goBack();
    			break;
    	}
    	
    	return super.executeAction(args);
    }
}
