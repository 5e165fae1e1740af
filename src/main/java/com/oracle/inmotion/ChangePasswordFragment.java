/*
 * Shows a form for changing the user's password, checks the three fields locally, and sends the
 * old and confirmed new password to the server through MicrosAPIRequest. newInstance packs the
 * arguments, and onCreate reads them back to pick an instruction strategy that decides where the
 * user goes on success or failure. onCreateView keeps the form disabled until onStart has set the
 * localized labels. A successful reply is handled like a fresh login: its settings, token and
 * strings go to shared preferences and request headers, a device token is sent, and the store list
 * loads before the success dialog appears. Failures show alerts chosen by response code, many of
 * which return through goBack to the strategy's failure path.
 */
package com.oracle.inmotion;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.oracle.inmotion.Api.Response.DeviceTokenResponse;
import com.oracle.inmotion.Api.Response.LoginResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Api.Response.ResponseErrorHandler;
import com.oracle.inmotion.Api.Response.StoreResponse;
import com.oracle.inmotion.Utilities.Constants;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.navigation.IChangePasswordInstructions;
import com.oracle.inmotion.navigation.LoginInstructionStrategy;
import com.oracle.inmotion.navigation.MainInstructionsStrategy;

import java.util.Map;

/**
 * Fragment that is displayed when user needs to change their password.
 * Contains a form where new password can be entered and passed to Micros API.
 *
 */
public class ChangePasswordFragment extends BaseFragment {
    
    /** private instance variables */
    private View         mRootView;
    private ViewGroup     viewGroupContainer;
    private String       mCompanyName;
    private String       mUsername;
    private Bundle       mI18nStringsBundle;
    private Button       mSubmitButton;
    private Button       mCloseButton;
    private EditText     mOldPasswordEditText;
    private EditText     mNewPasswordEditText;
    private EditText     mConfirmPasswordEditText;
    private TextView     mOldPasswordTextView;
    private TextView     mNewPasswordTextView;
    private TextView     mConfirmPasswordTextView;
    private TextView     mTooltipTextView;
    private TextView     mTitleTextView;
    /**
     * Static, so it is shared by every instance; it is refreshed in each onCreate that has
     * arguments and otherwise keeps the value set by the last instance created.
     */
    private static String error;
    /**
     * Shared label for the OK button of every alert shown here, set in onCreate alongside error.
     */
    private static String    OKButtonText;
    /**
     * Chosen in onCreate from the integer argument; success and failure navigation both go through
     * it, so it must be set before any button can be pressed.
     */
    private IChangePasswordInstructions mInstructionSet;
    /**
     * Default shared preferences, loaded in onCreate and used by the store callbacks and the
     * dialog listeners.
     */
    private SharedPreferences preferences = null;
    
    /**
     * Bundle key for the instruction-set id; onCreate reads the argument back with this same key.
     */
    public static final String INSTRUCTION_SET = "com.oracle.inmotion.ChangePaswordFragment.INSTRUCTION_SET";
    
    /**
     * instructionSet must equal the id of LoginInstructionStrategy or MainInstructionsStrategy, or
     * getInstructionSet throws when onCreate runs.
     */
    public static ChangePasswordFragment newInstance(final int instructionSet,
                                                     final String companyName, 
                                                     final String username,
                                                     final Bundle i18nStrings)
    {
        final ChangePasswordFragment cpf = new ChangePasswordFragment();
        final Bundle args = new Bundle();
        
        
        // The string keys used here must match the ones read in onCreate.
        args.putString("param_company_name", companyName);
        args.putString("param_username",     username);
        args.putBundle("param_i18n", i18nStrings);
        args.putInt(ChangePasswordFragment.INSTRUCTION_SET, instructionSet);
        cpf.setArguments(args);
        return cpf;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the argument check, so preferences is available even when no arguments
        // were supplied.
        preferences = PreferenceManager.getDefaultSharedPreferences(getHostingActivity().getApplicationContext());
        if(getArguments()!=null) {
            mCompanyName     = getArguments().getString("param_company_name");
            mUsername        = getArguments().getString("param_username");
            mI18nStringsBundle = getArguments().getBundle("param_i18n");
            final int instructions = getArguments().getInt(ChangePasswordFragment.INSTRUCTION_SET);
            // Throws IllegalArgumentException for an unknown id, so a bad newInstance argument
            // fails at creation rather than at the first button press.
            mInstructionSet = this.getInstructionSet(instructions);
            
            // Resolved after mI18nStringsBundle is set, so a string in the passed bundle overrides
            // the global localization for these shared texts.
            error = getLocalizedString("app.error");

            OKButtonText = getLocalizedString("app.ok");
        }
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            final Bundle savedInstanceState) {
        // Kept in a field, but nothing else in this class reads it.
        viewGroupContainer = container;
            
        mRootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        
        mOldPasswordTextView        = (TextView) mRootView.findViewById(R.id.old_password_prompt);
        mNewPasswordTextView        = (TextView) mRootView.findViewById(R.id.new_password_prompt);
        mConfirmPasswordTextView    = (TextView) mRootView.findViewById(R.id.confirm_password_prompt);
        mTooltipTextView            = (TextView) mRootView.findViewById(R.id.change_password_instructions);
        mTitleTextView              = (TextView) mRootView.findViewById(R.id.actionbar_title);
        mOldPasswordEditText        = (EditText) mRootView.findViewById(R.id.old_password_edittext);
        mNewPasswordEditText        = (EditText) mRootView.findViewById(R.id.new_password_edittext);
        mConfirmPasswordEditText    = (EditText) mRootView.findViewById(R.id.confirm_password_edittext);
        
        mSubmitButton    = (Button) mRootView.findViewById(R.id.password_change_submit_button);
        // Both buttons share one listener, which branches on the view id.
        mSubmitButton.setOnClickListener(buttonClickListener);
        
        mCloseButton     = (Button) mRootView.findViewById(R.id.actionbar_close_button);
        mCloseButton.setOnClickListener(buttonClickListener);
        // The action bar's close button is shown and its reset button hidden, since this form has
        // no use for a reset.
        Utils.setViewVisibility(mCloseButton,true);
        Utils.setViewVisibility(mRootView.findViewById(R.id.actionbar_reset_button),false);
        // The fields start disabled; onStart enables them only after their localized labels are in
        // place.
        setViewEnabled(false);
        
        return mRootView;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Crittercism.leaveBreadcrumb("Open Change Password page");
        // Labels are set in onStart rather than onCreateView, so they are reapplied each time the
        // fragment becomes visible.
        mOldPasswordTextView.setText(getLocalizedString("app.oldPasswordLabel"));
        mNewPasswordTextView.setText(getLocalizedString("app.newPasswordLabel"));
        mConfirmPasswordTextView.setText(getLocalizedString("app.confirmPasswordLabel"));
        mSubmitButton.setText(getLocalizedString("app.submit"));
        mCloseButton.setText(getLocalizedString("app.close"));
        mTitleTextView.setText(getLocalizedString("app.changePasswordTitle"));
        mTooltipTextView.setText(getLocalizedString("app.passwordChangeTip"));
        setViewEnabled(true);
    }
    
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(final View v) {
            final int vId = v.getId();
            // The keyboard is hidden for both buttons before any dialog or navigation.
            Utils.hideSoftKeyboard(v);
            if(vId==R.id.password_change_submit_button){
                // Stops here when validateInputs has already shown an alert; no request is sent
                // and the form stays enabled.
                if (!validateInputs()) { return; }
                Crittercism.beginTransaction("change password");
                // Disabled while the request is in flight; onFailure, a non-LoginResponse success
                // and the dialogs lead back to an enabled form or away from it.
                setViewEnabled(false);
                final MicrosAPIRequest maRequest = new MicrosAPIRequest();
                // The error handler is attached just before each request, so per-code alerts from
                // changePasswordErrorHandler apply to this call.
                changePasswordResponseHandler.setResponseErrorHandler(changePasswordErrorHandler);
                // The confirm field is sent as the new password; validateInputs has already
                // required it to equal the new-password field.
                maRequest.changePassword(getHostingActivity().getApplicationContext(),
                                         mUsername,
                                         mCompanyName, 
                                         mOldPasswordEditText.getEditableText().toString(), 
                                         mConfirmPasswordEditText.getEditableText().toString(), 
                                         changePasswordResponseHandler);
            } else
            if(vId==R.id.actionbar_close_button){
                goBack();
            }
        }
    };
    
    
        
    /**
     * Handles the change-password reply as a login: on a LoginResponse it saves session data,
     * sends the device token and then calls initializeStores, and the success dialog appears only
     * after the stores load. It is built with the base class's mErrorCallbackHandler as that field
     * stands when this field is initialized.
     */
    private MicrosAPIRequest.ApiResponseHandler<LoginResponse> changePasswordResponseHandler = new MicrosAPIRequest.ApiResponseHandler<LoginResponse>(new LoginResponse(), mErrorCallbackHandler) {
        
        @Override
        public void onSuccess(final Object result) {
            if(result instanceof LoginResponse) {
                // Login credentials go to a separate preferences file, apart from the default
                // preferences edited below.
                final SharedPreferences preferencesLogin = getHostingActivity().getSharedPreferences("LOGIN_PREFERENCES", 0);
                boolean is24Hour = false;
                
                final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getHostingActivity());
                final LoginResponse lr = (LoginResponse)result;
                is24Hour = lr.getLogin().getIs24Hour();
                Localization.setIs24Hour(is24Hour);
                // This editor gathers the 24-hour flag, the localization strings and the language
                // version, and is applied once, after the auth token has been set.
                SharedPreferences.Editor editor = defaultPrefs.edit();
                editor.putBoolean("localizationUse24Hours", is24Hour);
                
                //Store the server version for the API
                getHostingActivity().getSharedPreferences("appUpdatePreference", 0)
                        .edit()
                        .putInt("app.cachedServerVersion", lr.getServerVersionForAPI())
                        .apply();
                
                // The server version is kept in memory and in the update preferences before
                // updateHeaders runs, so the headers can reflect the new version.
                Constants.CACHE_SERVER_VERSION_FOR_API = lr.getServerVersionForAPI();
                MicrosAPIRequest.updateHeaders();
                Utils.completeAppVersionUpgrade();
                
                final Map<String, String> localizationStrings = lr.getLogin().getRes();
                // Strings are stored as a JSON map only when the reply carries them; otherwise the
                // earlier saved value is left as it was.
                if(localizationStrings!=null) {
                    final String value = new Gson().toJson(localizationStrings);
                    editor.putString("localizationStrings", value);
                }
                // The token is set here, before MicrosAPIRequest.getAuthToken is read back for the
                // saved credentials below.
                MicrosAPIRequest.setAuthToken(lr.getLogin().getAuthToken());
                editor.putString("loginCredentialsLanguageVersion", lr.getLogin().getLanguageVersion());
                editor.apply();
                
                MicrosAPIRequest.addLanguageVersionToHeaders(lr.getLogin().getLanguageVersion());
                
                
                Localization.updateLocalizationStrings(localizationStrings);
                
                // The device-token request reuses the base error callback only when one exists;
                // otherwise its handler keeps its default error handling.
                if(mErrorCallbackHandler != null){
                    deviceIdResponseHandler.setResponseErrorHandler(mErrorCallbackHandler);
                }
                new MicrosAPIRequest().sendDeviceToken(getActivity(), deviceIdResponseHandler);
                
                Crittercism.setUsername(mUsername);
                
                // Saving the token with auto-login on lets later launches skip the login form; a
                // store-loading failure in initializeStores turns auto-login back off.
                preferencesLogin.edit()
                                .putString("loginCredentialsUserName", mUsername)
                                .putString("loginCredentialsAuthToken", MicrosAPIRequest.getAuthToken())
                                .putBoolean("loginCredentialsAutoLogin", true).apply();
                
                SharedPreferences.Editor loginEditor = defaultPrefs.edit();
                String locale = lr.getLogin().getLanguage();
                // A missing or empty language falls back to "en", so app_locale always gets a
                // non-empty value.
                if(locale==null || locale.isEmpty()) {
                    locale = "en";
                }
                loginEditor.putString("app_locale", locale);
                loginEditor.apply();
                
                initializeStores();
            } else {
                // A result of any other type is not treated as success; the form is simply
                // re-enabled so the user can retry.
                setViewEnabled(true);
            }
        }
        
        @Override
        public void onFailure(final String errorMsg) {
            // The form is re-enabled first, so it is usable whichever alert follows, including
            // codes that show none.
            setViewEnabled(true);
            Response r = null;
            int code = 0;
            // The error text is first read as a JSON Response; if it is not valid JSON it is
            // parsed as a bare integer code.
            try
            {
                final Gson gson = new Gson();
                r = gson.fromJson(errorMsg, Response.class);
                code = r.getResponseCode();
            } catch (final JsonSyntaxException ex) {
                code = Integer.parseInt(errorMsg);
            }
            
            // Display error messages to users.
            switch(code) {
            // The server's error_message is preferred when the response has a message map;
            // otherwise the localized newPasswordEmpty text is shown. No dismiss listener is set,
            // so the user stays on the form to correct the password.
            case 23:{
                String message = getLocalizedString("app.newPasswordEmpty");
                
                if(r != null && r.getResponseMessage() != null) {
                    message = r.getResponseMessage().get("error_message");
                }
                Utils.showSimpleAlertDialog(getHostingActivity(), error, message, null, null, false, OKButtonText);
                return;
            }case 17:{
                // The lockout text is built from the passed string bundle and the parsed response,
                // which is null when the reply was a bare code.
                final String message = Localization.messageUserLockout30Policy(mI18nStringsBundle, r);
                
                Utils.showSimpleAlertDialog(getHostingActivity(), error,
                                            message,
                                            dismissDialog, null, false, OKButtonText);
                return;
            }case 19:{
                // This alert and the one for code 18 use dismissDialog, so pressing OK leaves the
                // form through goBack.
                Utils.showSimpleAlertDialog(getHostingActivity(),getLocalizedString("app.error"),getLocalizedString("app.neverLoggedUser"),
                                            dismissDialog, null, false, OKButtonText);
            }break;
            case 18:{
                final String message = Localization.messageUserLockoutAdminPolicy(mI18nStringsBundle, r);
                
             Utils.showSimpleAlertDialog(getHostingActivity(),getLocalizedString("app.error"), message, dismissDialog, null, false, OKButtonText);}
            // Any other code shows no alert; only the re-enabled form remains.
            default: break;
            }
        }
    };
    
    /**
     * Covers the three fields and the submit button only; the close button stays usable while a
     * request is in flight.
     */
    private void setViewEnabled(final boolean enabled) {
        mOldPasswordEditText.setEnabled(enabled);
        mNewPasswordEditText.setEnabled(enabled);
        mConfirmPasswordEditText.setEnabled(enabled);
        mSubmitButton.setEnabled(enabled);
    }
    
    /**
     * Loads the store list after a successful password change; only when it arrives does the
     * success dialog appear, and its OK button runs the strategy's success path.
     */
    private void initializeStores() {
        Stores.initializeStores(getHostingActivity(), getHostingActivity());
        final MicrosAPIRequest request = new MicrosAPIRequest();
        
        // The empty string is passed as the second argument to getStores.
        request.getStores(getHostingActivity(),"",new MicrosAPIRequest.ApiResponseHandler<StoreResponse>(new StoreResponse()) {
            @Override
            public void onSuccess(final Object result) {
                if(result instanceof StoreResponse) {
                    // The old list is cleared before the new one is set, and the current store is
                    // reset to the default from that new list.
                    Stores.clear();
                    Stores.setAllStores(((StoreResponse)result).getStoreList());
                    Stores.setCurrentStore(Stores.getDefaultStore());
                    // Written with commit, so the overflow flag is saved before the success dialog
                    // is shown.
                    preferences.edit().putBoolean("StoreLimitOverFlowed", ((StoreResponse) result).storeListOverflow).commit();
                    
                    Utils.showSimpleAlertDialog(getHostingActivity(), getLocalizedString("app.changePasswordTitle"),
                            getLocalizedString("app.passwordChangeSuccess"), OnSuccessfulPasswordChangeListener, null, false, OKButtonText);
                    Crittercism.endTransaction("change password");
                }
            }
            
            @Override
            public void onFailure(String errorMsg) {
                // The password was changed on the server, but a store-loading failure still turns
                // auto-login off and leaves the screen through goBack.
                Crittercism.failTransaction("change password");
                try {
                    //Show a generic network error.
                    Utils.showSimpleAlertDialog(getHostingActivity(), error, getLocalizedString("app.networkUnavailable"),
                            null, null, false, OKButtonText);
                    
                } catch (final Exception e) { e.printStackTrace(); }
                // In case of failure auto login is turned off.
                getHostingActivity().getSharedPreferences("LOGIN_PREFERENCES", android.content.Context.MODE_PRIVATE)
                            .edit().putBoolean("loginCredentialsAutoLogin", false)
                            .apply();
                goBack();
            }
        });  
    }
    
    /**
     * Runs only from the OK button of the success dialog shown after the stores load.
     */
    private DialogInterface.OnClickListener OnSuccessfulPasswordChangeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Navigation after success is left to whichever strategy onCreate picked.
            mInstructionSet.success(getHostingActivity());
            
            final String alertTitle = Localization.getLocalizedString("app.storeOverflowTitle");
            final String alertMsg = Localization.getLocalizedString("app.storeOverflowMsg");
            final boolean storeLimitationMsgShouldBeShown = preferences.getBoolean("storeLimitationMsgShouldBeShown", true);
            
        }
    };
    
    
    /**
     * Every exit from the form, whether by the close button, an action code or an error dialog,
     * goes through the strategy's failure method.
     */
    private void goBack() {
        mInstructionSet.failure(getFragmentCallback());
    }
    
    /**
     * Checks run in a fixed order, and only the first failing check is reported. For old "a", new
     * "b" and confirm "c", the old and new checks pass and the mismatch shows
     * passwordConfirmationFailed. With all three empty, the title becomes allFieldRequired instead
     * of the generic error.
     */
    private boolean validateInputs() {
        String message = "";
        String title = error;
        String oldPass = mOldPasswordEditText.getEditableText().toString();
        String newPass = mNewPasswordEditText.getEditableText().toString();
        String confirm = mConfirmPasswordEditText.getEditableText().toString();
        
        
        if (oldPass.isEmpty() && newPass.isEmpty() && confirm.isEmpty()) {
           
            // message holds a localization key; it is resolved once, when the alert is shown
            // below.
            message = "app.fillMissingField";
            title = getLocalizedString("app.allFieldRequired");
        } else if (oldPass.isEmpty()) {
            
            message = "app.oldPasswordEmpty";
        } else if (newPass.isEmpty()) {
            
            message = "app.newPasswordEmpty";
        } else if (confirm.isEmpty() || !confirm.equals(newPass)) {
            
            message = "app.passwordConfirmationFailed";
        } else { return true; }
        
        Utils.showSimpleAlertDialog(getHostingActivity(), title, getLocalizedString(message),
                null, null, false, OKButtonText);
        
        return false;
    }
    
    /**
     * Bundle.getString with a default returns the global localization whenever the passed bundle
     * lacks the tag, so the bundle only overrides strings it actually contains.
     */
    private String getLocalizedString(final String tag) {
        if(mI18nStringsBundle!=null) {
            return mI18nStringsBundle.getString(tag, Localization.getLocalizedString(tag));
        }
        return Localization.getLocalizedString(tag);
    }
    
    @Override
    public Bundle executeAction(final Bundle action){
        // Codes 7, 16 and 17 leave the form through goBack; every code, including these, is then
        // passed on to the base class, whose result is returned.
        final int actionCode = action.getInt("action_code");
        switch(actionCode){
        case 7:
        case 16:
        case 17:{
            goBack();
        }
        default:break;
        }
        return super.executeAction(action);
        
    }
    
    /** Go back to the previous screen when the dialog button is pressed. */
    private DialogInterface.OnClickListener dismissDialog = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            goBack();
        }
    };
    
    /**
     * Handles the device-token request sent after a successful change; a successful reply needs no
     * action, and a failure only shows an alert.
     */
    private final MicrosAPIRequest.ApiResponseHandler<DeviceTokenResponse> deviceIdResponseHandler = new MicrosAPIRequest.ApiResponseHandler<DeviceTokenResponse>(new DeviceTokenResponse()) {
        @Override
        public void onSuccess(final Object result) {
            if(result instanceof DeviceTokenResponse) {

            }
        }
        
        @Override
        public void onFailure(final String errorMsg) {
            // Uses getActivity, not getHostingActivity, as the alert's host.
            Utils.showSimpleAlertDialog(getActivity(), getLocalizedString("app.deviceIdSend"),getLocalizedString("app.failedDeviceIdSend"),
                    null, null, false, OKButtonText);
        }
    };
    
    /**
     * Compares the id with each strategy's static id in turn and returns a new strategy object;
     * any other id throws.
     */
    private IChangePasswordInstructions getInstructionSet(final int instructionId){
        if (LoginInstructionStrategy.getID() == instructionId){
            return new LoginInstructionStrategy();
        } else if (MainInstructionsStrategy.getID() == instructionId){
            return new MainInstructionsStrategy();
        }

                throw new IllegalArgumentException();
    }
    
    /**
     * Sets storeLimitationMsgShouldBeShown back to true, written synchronously with commit.
     */
    private DialogInterface.OnClickListener stockOkClickListener = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("storeLimitationMsgShouldBeShown", true);
            editor.commit();
        }
    };
    
    /**
     * Maps response codes from the change-password request to alerts. Most use dismissDialog, so
     * OK calls goBack. Codes 22 and 20 pass no listener, which keeps the user on the form to
     * retry, and codes without a case show nothing.
     */
    private ResponseErrorHandler changePasswordErrorHandler = new ResponseErrorHandler() {
        @Override
        public void onCodeResult(final int code) {
            switch(code) {
            // Codes -1010 and 6 show fixed English texts rather than localized strings.
            case -1010: {
                Utils.showSimpleAlertDialog(getHostingActivity(),
                                            error,
                                            "The request timed out",
                                            dismissDialog, null, false, OKButtonText);
            }break;
            
            case -1009:{
                
                Utils.showSimpleAlertDialog(getHostingActivity(),
                                            getLocalizedString("app.networkUnavailable"),
                                            getLocalizedString("app.deviceNotConnectedToWiFi"),                            
                                            dismissDialog, null, false, OKButtonText);
            }   break;
            
            // Server error messages
            case 3:{
                
                // Uses the shorter overload without a listener or button label, so the button and
                // dismiss behaviour are whatever that overload supplies.
                Utils.showSimpleAlertDialog(getHostingActivity(),
                                            error,
                                            Localization.getLocalizedString("app.serverError")
                                            );
            }break;
            
            case 2:{
                
                Utils.showSimpleAlertDialog(getHostingActivity(),
                                            error,
                                            getLocalizedString("app.incorrectUsername"),
                                            dismissDialog, null, false, OKButtonText);
            }  break;
            case 5:{
                
                Utils.showSimpleAlertDialog(getHostingActivity(),
                                            error,
                                            getLocalizedString("app.wrongUserCredentials"),
                                            dismissDialog, null, false, OKButtonText);
            }   break;
            case 6:{
                
                Utils.showSimpleAlertDialog(getHostingActivity(),
                                            error,
                                            "Invalid organization name. Please try again.",
                                            dismissDialog, null, false, OKButtonText);
            }  break;
            case 7:{
                
                Utils.showSimpleAlertDialog(getHostingActivity(),
                                            error,
                                            getLocalizedString("app.accountLocked"),
                                            dismissDialog, null, false, OKButtonText);
            }  break;
            
            case 13:{
                
                // The only call here that passes an extra trailing false argument to
                // showSimpleAlertDialog.
                Utils.showSimpleAlertDialog(getHostingActivity(),
                                            error,
                                            getLocalizedString("app.passwordExpired"),
                                            dismissDialog, null, false, OKButtonText,false);
            }break;
            case 16:{
                Utils.showSimpleAlertDialog(getHostingActivity(),
                                            error,
                                            getLocalizedString("app.logoutMessageForUpgrade"),                            
                                            dismissDialog, null, false, OKButtonText);
            }break;
            case 9:{
                Utils.showSimpleAlertDialog(getHostingActivity(),
                                            error,
                                            getLocalizedString("app.notActiveAccount"),
                                            dismissDialog, null, false, OKButtonText);
            }break;
            case 10:{
                Utils.showSimpleAlertDialog(getHostingActivity(),
                                            error,
                                            getLocalizedString("app.unKnownClient"),
                                            dismissDialog, null, false, OKButtonText);
            }break;
            
            case 11:{
                Utils.showSimpleAlertDialog(getHostingActivity(),
                                            error,
                                            getLocalizedString("app.noAssignedLocation"),
                                            dismissDialog, null, false, OKButtonText);
            }break;
            
            case 12:{
                Utils.showSimpleAlertDialog(getHostingActivity(),
                                            error,
                                            getLocalizedString("app.noDataPostedForOrganization"),
                                            dismissDialog, null, false, OKButtonText);
            }break;
            
            case 22:{
                Utils.showSimpleAlertDialog(getHostingActivity(),
                                            error,
                                            getLocalizedString("app.oldPasswordInvalid"),
                                            null, null, false, OKButtonText);
            }break;

            case 20:{
                Utils.showSimpleAlertDialog(getHostingActivity(),
                                            getLocalizedString("app.passwordRecoveryTitle"),
                                            getLocalizedString("app.passwordResetFail"),
                                            null, null, false, OKButtonText);
            }break;
            
            default:
            }
        }
    };
    
}
