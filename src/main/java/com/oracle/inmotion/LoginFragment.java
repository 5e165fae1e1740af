/*
 * Drives the login screen. It restores the saved server URL, company and username from two
 * preference files, then either resumes the session with a saved auth token or lets the user
 * submit credentials or start a password reset. A successful login stores the token, localization
 * strings and server API version, then requests the store list. Only a successful store response
 * opens MainActivity and finishes the host activity. Failure handlers read a response code from a
 * JSON body or a bare integer and map it to dialogs; some of these log out, and others forward a
 * change-password or secret-question bundle to the fragment callback. The handlers share two
 * fields with the dialogs they open: the isCodeHandled flag and the pending mFragmentExtras
 * bundle.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.MicrosAPIRequest.ApiResponseHandler;
import com.oracle.inmotion.Api.Response.DeviceTokenResponse;
import com.oracle.inmotion.Api.Response.LoginBaseResponse;
import com.oracle.inmotion.Api.Response.LoginResponse;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Api.Response.ResponseErrorHandler;
import com.oracle.inmotion.Api.Response.SecretQuestionResponse;
import com.oracle.inmotion.Api.Response.StoreResponse;
import com.oracle.inmotion.Utilities.Constants;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.View.LocalizedButton;
import com.oracle.inmotion.View.LocalizedTextView;
import com.oracle.inmotion.navigation.CallbackActions;
import com.urbanairship.UAirship;

import java.util.Locale;
import java.util.Map;

/**
 * The default preferences hold the server URL, company, localization strings, language version,
 * forgot-password URL and store-overflow flag. LOGIN_PREFERENCES holds the username, auth token,
 * auto-login flag and upgrade flag. Any code that reads one of these keys must use the same file
 * that wrote it, or it silently gets the default value.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = LoginFragment.class.getName();
	private AlertDialog alertDialog;
	/**
	 * These are the host activity's launch extras, kept only for push launches. Every path into
	 * MainActivity copies them onto its intent, so a push payload survives login, auto-login and
	 * the cached-data fallback.
	 */
	private Bundle extras;
	/**
	 * Resolved once, when the fragment object is constructed and before onAttach runs. It
	 * therefore uses whatever strings Localization holds at that moment, not the bundle that
	 * onAttach loads afterwards.
	 */
	private String error = Localization.getLocalizedString("app.error");
	/**
	 * Pending target-action bundle that a failure handler builds before it shows a dialog.
	 * dialogOnClickHandler reads it when that dialog is confirmed, so it must be assigned, or
	 * cleared to null, before the dialog appears.
	 */
	private Bundle mFragmentExtras;
	private SharedPreferences preferences = null;
	private SharedPreferences loginPreferences = null;
	/**
	 * The response and error handlers set this when a code gets its own dialog. The login and
	 * secret-question failure handlers read it after their switch to decide whether to add the
	 * generic server-not-found dialog. The store failure handler reads it to decide whether to
	 * show the generic app error.
	 */
	private boolean isCodeHandled = false;
	
	/**
	 * Holds the URL and company fields. Its visibility also tells the login success handler
	 * whether URL and company were just typed in and must be saved, and whether the push token
	 * should be sent.
	 */
	private ViewGroup setupContainer = null;
	private EditText urlEditText = null;
	private EditText companyEditText = null;
	private EditText usernameEditText = null;
	private EditText passwordEditText = null;
	
	private View mRootView;
	private Button submitButton = null;
	private Button resetButton = null;
	private TextView forgotPasswordTextView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getExtras returns null when the intent carries no extras, so every later use of extras
		// checks for null first.
		extras = activity.getIntent().getExtras();
		

		/**
		 * Push notification extras are only kept when they carry the push launch flag
		 */
		if(extras != null && !extras.getBoolean(Constants.PUSH_LAUNCH_FLAG)){
			extras = null;
		}

		loginPreferences = activity.getSharedPreferences("LOGIN_PREFERENCES", Context.MODE_PRIVATE);
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Until the licence is accepted, the EULA screen is started and the saved localization
		// bundle is not loaded. With the default of false, a first launch always goes to the EULA
		// screen.
		final boolean eulaAgreed = preferences.getBoolean("endUserLicenseAgreement", false);

		if (!eulaAgreed) {
			startActivity(new Intent(getHostingActivity(),
					EulaActivity.class));
		} else {
			// get the saved localization bundle
			Localization.reinitialize(activity.getApplicationContext());
			// With nothing saved, the default "{}" parses to an empty map.
			// updateLocalizationStrings then gets no strings instead of failing on a missing
			// value.
			String localBundle = preferences.getString("localizationStrings", "{}");

			Gson gson = new Gson();
			Map<String, String> strings = gson.fromJson(localBundle, Map.class);

			Localization.updateLocalizationStrings(strings);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Every view is cached in a field here. The click listeners, handlers and onStart all use
        // these fields, so they depend on onCreateView having run first.
        mRootView = inflater.inflate(R.layout.fragment_login, container, false);
        
        setupContainer = (ViewGroup)mRootView.findViewById(R.id.login_setup_container);
        urlEditText = (EditText)mRootView.findViewById(R.id.login_edittext_url);
        companyEditText = (EditText)mRootView.findViewById(R.id.login_edittext_company);
        usernameEditText = (EditText)mRootView.findViewById(R.id.login_edittext_username);
        passwordEditText = (EditText)mRootView.findViewById(R.id.login_edittext_password);
        resetButton = (Button)mRootView.findViewById(R.id.actionbar_reset_button);
        resetButton.setOnClickListener(this);
        
        submitButton = (Button)mRootView.findViewById(R.id.login_submit_button);
        submitButton.setOnClickListener(this);
        forgotPasswordTextView = (TextView) mRootView.findViewById(R.id.forgot_password_link);
        forgotPasswordTextView.setOnClickListener(this);
        // The shared action bar's close button is hidden on this screen; reset is the only
        // action-bar button this fragment uses.
        Utils.setViewVisibility(mRootView.findViewById(R.id.actionbar_close_button), false);

        return mRootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		String url = preferences.getString("loginCredentialsURL", "https://");
		String company = preferences.getString("loginCredentialsCompany", "");
		String username = loginPreferences.getString("loginCredentialsUserName", "");
		boolean autoLogin = loginPreferences.getBoolean("loginCredentialsAutoLogin", false);
		
		// get the saved info
		urlEditText.setText(url);
		companyEditText.setText(company);
		usernameEditText.setText(username);
		passwordEditText.setText("");

		if (!"https://".equals(url) && !url.isEmpty() && !company.isEmpty()) {
			//set the url host
			Constants.API_BASE_URL = url;
			// turn off the setup container
            Utils.setViewVisibility(setupContainer, false);
            Utils.setViewVisibility(resetButton,true);
		} else if (("https://".equals(url) || url.isEmpty()) && company.isEmpty() && username
				.isEmpty()) {
			// turn on the setup container
            Utils.setViewVisibility(setupContainer, true);
            Utils.setViewVisibility(resetButton,false);
			// Passing true resets the cached server API version to 2 and hides the link. The call
			// at the end of onStart then decides the final visibility from that reset version.
			toggleForgotPasswordLinkVisibility(true);
		}

		// The saved token is given to MicrosAPIRequest even when auto-login is off, so any request
		// made from this screen carries it.
		boolean isLoggedOut = Utils.shouldLogout();
		final String authToken = loginPreferences.getString("loginCredentialsAuthToken", "");
		if (!authToken.isEmpty()) {
			MicrosAPIRequest.setAuthToken(authToken);
		}

		// Resuming needs both the saved auto-login flag and a non-empty token. If
		// Utils.shouldLogout reports a logout, the saved session is ended instead of resumed; with
		// the flag off, neither happens.
		if (autoLogin) {
			if (!isLoggedOut) {
				if (!authToken.isEmpty()) {
					autoLogin(authToken);
				}
			} else {
				logout();
			}
		}
		// This runs after every branch above, so it has the last word on the link's visibility for
		// this start, based on the version currently in the request header.
		toggleForgotPasswordLinkVisibility(false);
	}

	@Override
	public void onStop() {
		 // Dismisses the device-token failure dialog, which is the only dialog kept in
		 // alertDialog, so it does not outlive the stopped fragment.
		 if (alertDialog!= null && alertDialog.isShowing()) {
			 alertDialog.dismiss();
		 }
		 super.onStop();
	 }

	@Override
	public void onClick(View v) {

		// Dispatches by view id. Submit hides the keyboard first and then validates and logs in,
		// reset returns to setup mode, and the link starts the password-reset flow.
		switch (v.getId()) {
			case R.id.login_submit_button:
				Utils.hideSoftKeyboard(v);
				performLogin();
				break;
			case R.id.actionbar_reset_button:
				onReset();
				break;
			case R.id.forgot_password_link:
				resolveSecretQuestion();
				break;

		}

	}

	@Override
	public Bundle executeAction(Bundle bundle) {
		// Codes forwarded here: -1004 logs out only when auto-login is on, 16 always logs out
		int code = bundle.getInt("action_code");
		// The handled flag arrives in the bundle and overwrites the fragment's own flag; code
		// -1004 then forces it to true. The bundle is passed on to the base class whatever the
		// code is.
		isCodeHandled = bundle.getBoolean("action_handled");
		switch (code) {
		case -1004:
			isCodeHandled = true;
			if (loginPreferences != null
					&& loginPreferences.getBoolean(
							"loginCredentialsAutoLogin", false)) {
				logout();
			}
			break;
		case 16:
			logout();
			break;
		default:
			break;
		}
		return super.executeAction(bundle);
	}

	/**
	 * Locks or unlocks the whole form while a login or secret-question request runs. The failure
	 * handlers call setEnabled(true) to give the form back to the user.
	 */
	private void setEnabled(boolean enabled) {
		submitButton.setEnabled(enabled);
		resetButton.setEnabled(enabled);
		urlEditText.setEnabled(enabled);
		companyEditText.setEnabled(enabled);
		usernameEditText.setEnabled(enabled);
		passwordEditText.setEnabled(enabled);
		forgotPasswordTextView.setEnabled(enabled);
	}

	private void hideForgotPasswordLink() {
		Utils.setViewVisibility(forgotPasswordTextView, false);
	}

	private void showForgotPasswordLink() {
		Utils.setViewVisibility(forgotPasswordTextView, true);
	}

	/**
	 * With isReset true, it forces the cached API version back to 2, both in memory and in
	 * appUpdatePreference, rebuilds the headers and hides the link. Otherwise it reads the version
	 * from the request header and shows the link only at or above
	 * SERVER_VERSION_FOR_API_FORGOT_PASSWORD. For example, header "5" gives 5, and a null or empty
	 * header gives -1.
	 */
	private void toggleForgotPasswordLinkVisibility(final boolean isReset) {
		if (isReset) {
			//reset server version for API to default value 2
			Constants.CACHE_SERVER_VERSION_FOR_API = 2;
			getHostingActivity().getSharedPreferences("appUpdatePreference", Context.MODE_PRIVATE)
					.edit().putInt("app.cachedServerVersion", 2).apply();
			MicrosAPIRequest.updateHeaders();
			hideForgotPasswordLink();
		} else {
			int minVersionToShowForgotPasswordLink = Constants.SERVER_VERSION_FOR_API_FORGOT_PASSWORD;
			String stringCurrentVersion = MicrosAPIRequest.getCacheServerVersionForAPIHeader();
			boolean isValidCurrentVersion = stringCurrentVersion != null && !"".equals(stringCurrentVersion);
			int currentVersionToShowForgotPasswordLink = isValidCurrentVersion ? Integer.parseInt(stringCurrentVersion) : -1;

			// The API value is greater than minVersion for showing the Link
			// Then we could display the forgot password link.
			boolean shouldShowForgotPasswordLink = currentVersionToShowForgotPasswordLink >= minVersionToShowForgotPasswordLink;
			
			if (shouldShowForgotPasswordLink) {
				showForgotPasswordLink();
			} else {
				hideForgotPasswordLink();
			}
		}
		
	}

	/**
	 * To validate the URL, Company, Username and Password
	 * 
	 * @return true when all required inputs are filled in
	 */
	private boolean validateInputs(boolean isLogin) {
		String url = urlEditText.getEditableText().toString().trim();
		
		String company = companyEditText.getEditableText().toString().trim();
		String username = usernameEditText.getEditableText().toString()
				.trim();
		String password = passwordEditText.getEditableText().toString().trim(); 
		
		boolean urlCheck = false;
		boolean companyCheck = company.isEmpty();
		boolean usernameCheck = username.isEmpty();
		boolean passwordCheck = isLogin ? password.isEmpty() : false;
		String localizedErrorLabel = "";
		
		String localizedMessage;
		if(isLogin)
			localizedMessage = Localization.getLocalizedString("app.requiredForLogin");
		else
			localizedMessage = Localization.getLocalizedString("app.requiredForPasswordReset");
		

		// check if the url has the http / https in front
		if (url.isEmpty() || "https://".equals(url)) {
			urlCheck = true;
			localizedErrorLabel = Localization.getLocalizedString("app.serverUrl");
		} else if (companyCheck) {
			localizedErrorLabel = Localization.getLocalizedString("app.yourCompanyName");
		} else if (usernameCheck) {
			localizedErrorLabel = Localization.getLocalizedString("app.yourUsername");
		} else if (passwordCheck) {
			localizedErrorLabel = Localization.getLocalizedString("app.yourPassword");
		}
		

		// The message is built only when some check failed, so an empty string here means every
		// required field is filled.
		String finalMessage = (urlCheck || companyCheck || usernameCheck || passwordCheck) ? Localization.formatString(
				localizedMessage, localizedErrorLabel) : "";

		if (!finalMessage.isEmpty()) {
			Utils.showSimpleAlertDialog(getHostingActivity(),null, finalMessage);
			return false;
		}

		// On success the trimmed URL becomes the global API base URL, so it must be set here
		// before any request is sent.
		Constants.API_BASE_URL = url;
		return true;
	}
	
	
	/**
	 * Validates URL, company and username. On server API 7 or newer it opens the forgot-password
	 * web page saved at the last login; on older servers it requests the user's secret question
	 * from the server.
	 */
	private void resolveSecretQuestion() {
		if (!validateInputs(false)) {
			return;
		}
		setEnabled(false);
		
		if(Constants.CACHE_SERVER_VERSION_FOR_API >= 7) {
			// This URL is the one saved by the last successful login. If none was saved, nothing
			// opens and the user gets no message.
			String url = preferences.getString(Constants.FORGOT_PASSWORD_URL, null);
			if (url != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}	
			// No request follows, so the form is enabled again at once.
			setEnabled(true);
		} else {
			MicrosAPIRequest apiRequest = new MicrosAPIRequest();
			// Attaches secretQuestionErrorHandler so that error codes reported for this request
			// get their own dialogs.
			secretQuestionResponseHandler.setResponseErrorHandler(secretQuestionErrorHandler);
			apiRequest.getSecretQuestion(getHostingActivity().getApplicationContext(),
					usernameEditText.getEditableText().toString().trim(),
					companyEditText.getEditableText().toString().trim(), secretQuestionResponseHandler);
		}
	}
	

	/**
	 * Logout the user and clear the cached data
	 */
	private void logout() {
		// Ends the session. The logout request runs asynchronously, while auto-login is turned off
		// and both caches are cleared right away, without waiting for the server's reply.
		Crittercism.beginTransaction("logout");
		MicrosAPIRequest apiRequest = new MicrosAPIRequest();
		apiRequest.logout(getActivity().getApplicationContext(),
				new ApiResponseHandler<Response>(new Response()) {

					@Override
					public void onSuccess(Object response) {
						Crittercism.endTransaction("logout");

						// On success the store-overflow flag is set to true; commit writes it
						// synchronously.
						Editor editor = preferences.edit();
		                editor.putBoolean("StoreLimitOverFlowed", true);
		                editor.commit();
					}

					@Override
					public void onFailure(String response) {
						Crittercism.failTransaction("logout");
					}
				});
		getActivity().getSharedPreferences("LOGIN_PREFERENCES",
				Context.MODE_PRIVATE).edit()
				.putBoolean("loginCredentialsAutoLogin", false)
				.apply();
		InMotionApplication.getResponseCache().clearCache();
		InMotionApplication.getDatabaseHandler().clearCache();
		
		// Shows the form again in place of the splash, so the user can log in by hand.
		setSplash(false);
	}

	/**
	 * Resumes a saved session without a password. It restores the token, language version, base
	 * URL and cached API version into the request layer, then goes straight to the store request.
	 */
	private void autoLogin(String authToken) {
		Crittercism.beginTransaction("login");
		MicrosAPIRequest
				.setAuthToken(authToken);
		MicrosAPIRequest.addLanguageVersionToHeaders(preferences.getString("loginCredentialsLanguageVersion", "1"));
		String urlFromPrefs = preferences.getString("loginCredentialsURL", "https://");
		Editor editor = preferences.edit();
		Editor loginEditor = loginPreferences.edit();
		boolean isValidURL = URLUtil.isHttpUrl(urlFromPrefs);
		if(isValidURL) {
			editor.putString("loginCredentialsURL", urlFromPrefs);
			loginEditor.putBoolean("loginIsUpgradeScenario", true).apply();
			editor.apply();
			urlEditText.setText(urlFromPrefs);
		} else {
			loginEditor.putBoolean("loginIsUpgradeScenario", false).apply();
		}
		Constants.API_BASE_URL = urlFromPrefs;
		// The cached version defaults to 2 when none was ever saved, the same value the reset path
		// writes. updateHeaders runs after this assignment.
		Constants.CACHE_SERVER_VERSION_FOR_API = getActivity()
				.getSharedPreferences("appUpdatePreference", Context.MODE_PRIVATE)
				.getInt("app.cachedServerVersion", 2);

		Utils.completeAppVersionUpgrade();
		MicrosAPIRequest.updateHeaders();
		// now call get store directly
		Intent mainActivityIntent = new Intent(getActivity(),
				MainActivity.class);

		if (extras != null) {
			mainActivityIntent.putExtras(extras);
		}
		// The splash hides the form while the store request runs.
		setSplash(true);
		
		initializeStores();
		
		String username = loginPreferences.getString(
				"loginCredentialsUserName", "");
		
		Crittercism.setUsername(username);
	}
	
	/**
	 * isSplash true hides the login layout, reset button and action bar and shows the splash
	 * background. False shows them again on the orange background.
	 */
	private void setSplash(boolean isSplash) {
		Utils.setViewVisibility(mRootView.findViewById(R.id.login_relative_layout), !isSplash);
		Utils.setViewVisibility(resetButton, !isSplash);
		Utils.setViewVisibility(mRootView.findViewById(R.id.fragment_action_bar), !isSplash);
		
		if(isSplash) {
			((ScrollView)mRootView.findViewById(R.id.login_background)).setBackgroundResource(R.drawable.login_background);
		} else {
			((ScrollView)mRootView.findViewById(R.id.login_background)).setBackgroundResource(R.drawable.bg_orange);
		}
	}

	/**
	 * Login with the user's credential
	 */
	private void performLogin() {
		// validate inputs first
		if (!validateInputs(true)) {
			return;
		}

		// Values are read again after validation. URL, company and username are trimmed, but the
		// password is passed exactly as typed.
		String url = urlEditText.getEditableText().toString().trim();
		String company = companyEditText.getEditableText().toString()
				.trim();
		String username = usernameEditText.getEditableText().toString()
				.trim();
		String password = passwordEditText.getEditableText().toString();
		if (password.isEmpty()) {
			Utils.showSimpleAlertDialog(getActivity(),
					Localization.getLocalizedString("app.allFieldRequired"),
					Localization.getLocalizedString("app.fillMissingField"));
		} else {
			// The Crittercism login transaction opened here ends only when the store list loads.
			// It is failed by the login failure handler, by a wrong-type success reply, or by the
			// store failure handler.
			Crittercism.beginTransaction("login");
			setEnabled(false);

			// mErrorCallbackHandler is inherited; when it is set, it is attached so it receives
			// the error codes of this request.
			if(mErrorCallbackHandler != null) {
				loginResponseHandler.setResponseErrorHandler(mErrorCallbackHandler);
			}

			new MicrosAPIRequest().loginWithUsername(getActivity(), username,
				password, company, url, loginResponseHandler);

			Utils.print(TAG,
				String.format(Locale.getDefault(), "url: %s, company: %s, username: %s",
						url, company, username));
		}

	}

	/**
	 * On success, this handler saves the server settings and session and chains into
	 * initializeStores. On failure, it turns the response code into a dialog and re-enables the
	 * form.
	 */
	private final ApiResponseHandler<LoginResponse> loginResponseHandler = new ApiResponseHandler<LoginResponse>(
			new LoginResponse()) {

		@Override
		public void onSuccess(Object response) {

			if (response instanceof LoginResponse) {
				LoginResponse success = (LoginResponse) response;
				SharedPreferences.Editor editor = preferences.edit();

				// get the 24 hour format option
				boolean is24hourFormat = success.getLogin().getIs24Hour();
				Localization.setIs24Hour(is24hourFormat);
				editor.putBoolean("localizationUse24Hours", is24hourFormat);
				
				// save the new version for API
				InMotionApplication.getAppContext()
						.getSharedPreferences("appUpdatePreference", Context.MODE_PRIVATE)
						.edit()
						.putInt("app.cachedServerVersion", success.getServerVersionForAPI())
						.apply();

				Constants.CACHE_SERVER_VERSION_FOR_API = success.getServerVersionForAPI();
				
				//set the forgot password link 
				editor.putString(Constants.FORGOT_PASSWORD_URL, success.getForgotpassUrl()).apply();
				
				MicrosAPIRequest.updateHeaders();
				Utils.completeAppVersionUpgrade();
				toggleForgotPasswordLinkVisibility(false);

				
				Map<String, String> localizationDict = success.getLogin()
						.getRes();

				// The dictionary is passed to updateLocalizationStrings even when it is null; only
				// the saved JSON copy is skipped in that case.
				if (localizationDict != null) {
					// store the localization data
					Gson localizationString = new Gson();
					editor.putString(
							"localizationStrings",
							localizationString.toJson(localizationDict));
				}
				
				// The token is set first because getAuthToken is read further down to save it.
				MicrosAPIRequest.setAuthToken(success.getLogin().getAuthToken());
				editor.putString("loginCredentialsLanguageVersion", success.getLogin().getLanguageVersion())
						.apply();
				MicrosAPIRequest.addLanguageVersionToHeaders(success.getLogin().getLanguageVersion());
				Localization.updateLocalizationStrings(localizationDict);
				
				Localization.printAll();
				
				// A visible setup container means URL and company were just typed in, so they are
				// saved and the push token, if it is non-empty, is sent to the server. With a
				// saved setup the container is hidden and this step is skipped.
				if (setupContainer.getVisibility() != View.GONE) {
					editor.putString("loginCredentialsURL", urlEditText.getText().toString()).apply();
					editor.putString("loginCredentialsCompany", companyEditText.getText().toString()).apply();
					// Notify airship of our value
					String pushToken = UAirship.shared().getPushManager()
							.getPushToken();
					if (pushToken != null && !"".equals(pushToken)) {
						// send device id
						new MicrosAPIRequest().sendDeviceToken(getActivity(),
									deviceIdResponseHandler);
					}
				}
				String username = usernameEditText.getText().toString();
				Crittercism.setUsername(username);
				
				// Saving the token with auto-login set to true is what lets onStart skip the form
				// next time.
				Editor loginEditor = loginPreferences.edit();
				loginEditor.putString("loginCredentialsUserName",
						username);
				loginEditor.putString("loginCredentialsAuthToken",
						MicrosAPIRequest.getAuthToken());
				loginEditor.putBoolean("loginCredentialsAutoLogin",
						true);
				loginEditor.apply();
				
				SharedPreferences.Editor appEditor = preferences.edit();
				String language = success.getLogin().getLanguage();
				// A null or empty language falls back to "en".
				language = (language == null || "".equals(language)) ? "en" : language;
				appEditor.putString(
						"app_locale", language);
				appEditor.apply();
				
				initializeStores();
			} else {
				// A success callback that carries another type is treated as a failed login: the
				// transaction fails and the form is re-enabled.
				Crittercism.leaveBreadcrumb("Login response: type error");
				Crittercism.failTransaction("login");
				setEnabled(true);
				Utils.print(
						TAG,
						"LoginResponseHandler : Resulting Object in success method is not LoginResponse: -- "
								+ (response != null ? response.getClass()
										.toString() : ""));
			}
		}

		@Override
		public void onFailure(String response) {
			Crittercism.failTransaction("login");
			setEnabled(true);
			// The code stays 0 when the body is neither a JSON response nor an integer. No case
			// matches 0, so only the generic dialog after the switch can follow.
			int responseCode = 0;

			// check response
			// get the message
			LoginBaseResponse loginResponse = null;
			try {
				Gson gsonObj = new Gson();
				loginResponse = gsonObj.fromJson(response,
						LoginBaseResponse.class);
				// A null or empty body parses to null and keeps the code at 0.
				if (loginResponse != null) {
					responseCode = loginResponse.getResponseCode();
					Constants.CACHE_SERVER_VERSION_FOR_API = loginResponse.getServerVersionForAPI();
					MicrosAPIRequest.updateHeaders();
				}
			} catch (JsonSyntaxException e) {
				// the response may be a plain response code
				try {
					// For example, a body of "-1009" is not a JSON object, so Gson throws and this
					// parse yields -1009.
					responseCode = Integer.parseInt(response);
				} catch (NumberFormatException nfe) {
				}
			}

			Crittercism.leaveBreadcrumb("Failed login: responseCode  "+responseCode);
			// update minimally now
			Utils.completeAppVersionUpgrade();

			// add the password forgot toggle
			togglePasswordForLoginFailures(responseCode);
			// check the response
			final String company = companyEditText.getEditableText()
					.toString().trim();
			final String url = urlEditText.getEditableText()
					.toString().trim();
			final String username = usernameEditText
					.getEditableText().toString().trim();

			// Each case that shows its own dialog sets isCodeHandled, which keeps the generic
			// dialog after the switch from also appearing.
			switch (responseCode) {

				case 5:
					// set the flag
					isCodeHandled = true;
					// The remaining-attempts message needs a header version above 4 and a parsed
					// response message. For example, header "6" with remaining_attempt in the
					// message formats that count; a non-numeric or null header throws
					// NumberFormatException and falls back to the plain credentials message.
					String credentialsKey = "app.wrongUserCredentials";
					try {
						if (Integer.parseInt(MicrosAPIRequest.getCacheServerVersionForAPIHeader()) > 4
								&& loginResponse != null && loginResponse.getResponseMessage() != null) {
							credentialsKey = "app.wrongUserCredentials2";
							String attemptsMessage = Localization.formatString(
									Localization.getLocalizedString("app.wrongUserCredentials2"),
									loginResponse.getResponseMessage().get("remaining_attempt"));
							Utils.showSimpleAlertDialog(getHostingActivity(), error, attemptsMessage);
							// This break leaves the switch, so the plain credentials dialog below
							// is skipped.
							break;
						}
					} catch (NumberFormatException nfe) {
					}
					Utils.showSimpleAlertDialog(getHostingActivity(), error,
							Localization.getLocalizedString(credentialsKey));
					break;
				// Saves the entered company, URL and username with auto-login off, so the next
				// start shows them filled in but asks for a password.
				case 13:
					// set the flag
					isCodeHandled = true;
					// first thing first we want to disable auto-login for this user
					preferences.edit().putString("loginCredentialsCompany", company)
							.putString("loginCredentialsURL", url).apply();
					loginPreferences.edit().putString("loginCredentialsUserName",username)
									.putBoolean("loginCredentialsAutoLogin", false).apply();

					// A header version that cannot be parsed counts as 4, which is not enough for
					// an in-app password change. For example, header "5" allows the change and
					// header "4" does not.
					int versionForServer;
					String cacheVersion = MicrosAPIRequest.getCacheServerVersionForAPIHeader();
					try {
						versionForServer = Integer.parseInt(cacheVersion);
					} catch (NumberFormatException nfe) {
						versionForServer = 4;
					}
					boolean isAllowedChangePassword = (versionForServer > 4);
					
					if (isAllowedChangePassword) {
						Bundle extras = new Bundle();
						extras.putString("param_company_name", company);
						extras.putString("param_username", username);
						if (loginResponse != null
								&& loginResponse.getResponseMessage() != null) {
							extras.putBundle(
									"param_i18n",
									Localization.putMapToBundle(
											loginResponse.getResponseMessage(),
											new Bundle()));
						}
						
						Bundle targetCallbackBundle = new Bundle();
						targetCallbackBundle.putInt("TargetAction", CallbackActions.CHANGE_PASSWORD.value);
						targetCallbackBundle.putBundle("TargetActionExtra", extras);

						// Stored for dialogOnClickHandler, which forwards it to the fragment
						// callback when the expired-password dialog is confirmed.
						mFragmentExtras = targetCallbackBundle;

						Utils.showSimpleAlertDialog(getHostingActivity(), Localization.getLocalizedString("app.error"),
								Localization.getLocalizedString("app.passwordExpired"), dialogOnClickHandler, null, false);
					}
					else {
						Utils.showSimpleAlertDialog(getHostingActivity(), Localization.getLocalizedString("app.error"),
								Localization.getLocalizedString("app.passwordExpired"));
					}
					break;
				case 18:
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(), Localization.getLocalizedString("app.error"),
							Localization.messageUserLockoutAdminPolicy(null, loginResponse));
					break;
				case 19:
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(), Localization.getLocalizedString("app.error"),
							Localization.getLocalizedString("app.neverLoggedUser"));
					break;
				case 17:
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(), Localization.getLocalizedString("app.error"),
							Localization.messageUserLockout30Policy(null, loginResponse));
					break;
				case -1009:
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(),
							Localization.getLocalizedString("app.networkUnavailable"),
							Localization.getLocalizedString("app.deviceNotConnectedToWiFi"));
					break;
				// Confirming or cancelling this security dialog both log out.
				case -1004:
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(), error, Localization.getLocalizedString("app.loginSeverSecurityError"), clickToLogoutHandler, dismissToLogoutHandler, false);
					break;
				case 3:
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(), error,
							Localization.getLocalizedString("app.serverError"));
					break;
				case 8:
					// set the flag
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(), Localization.getLocalizedString("app.error"),
							Localization.messageAccountSuspended(null, loginResponse));
					break;
				case 21:
					isCodeHandled = true;
					// Set only for the secret question below; otherwise confirming logs out.
					mFragmentExtras = null;
					if (loginResponse != null && loginResponse.getResponseMessage() != null) {
						// On API 7 or newer, the saved forgot-password page opens at once, before
						// the dialog below is shown.
						if (Constants.CACHE_SERVER_VERSION_FOR_API >= 7) {
							String forgotPasswordUrl = preferences.getString(Constants.FORGOT_PASSWORD_URL, null);
							if (forgotPasswordUrl != null) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(forgotPasswordUrl));
								startActivity(intent);
							}	
						} else {
							Bundle extras = new Bundle();
							extras.putString("param_company_name", company);
							extras.putString("param_username", username);
							extras.putBundle("param_i18n",
									Localization.putMapToBundle(loginResponse.getResponseMessage(), new Bundle()));
							extras.putString(
									"param_secret_question",
									loginResponse.getResponseMessage()
											.get("secret_question"));

							Bundle targetCallbackBundle = new Bundle();
							targetCallbackBundle.putInt("TargetAction", CallbackActions.SECRET_QUESTION.value);
							targetCallbackBundle.putBundle("TargetActionExtra", extras);

							mFragmentExtras = targetCallbackBundle;
						}
					}

					// This dialog appears for code 21 even when no response message was parsed.
					String errorMessage = Localization.getLocalizedString("app.accountSuspendedWithSelfService");
					Utils.showSimpleAlertDialog(getHostingActivity(), Localization.getLocalizedString("app.error"),
							errorMessage, dialogOnClickHandler, null, false);
					break;
				case -1003:
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(), error,
							"A server with the specified URL could not be found. Check your URL and try logging in again. If unsure, verify the URL used to access the reports.example portal.");
					break;
				default:
					break;
			}

			setEnabled(true);

			// A null body shows the incorrect-password dialog. A non-null body whose code got no
			// dialog of its own shows the server-not-found one.
			if (response == null) {
				Utils.showSimpleAlertDialog(getActivity(), Localization
						.getLocalizedString("app.error"), Localization
						.getLocalizedString("app.incorrectPassword"));
			} else if (!isCodeHandled) {
				Utils.showSimpleAlertDialog(getActivity(), Localization
						.getLocalizedString("app.error"), "A server with the specified URL could not be found. Check your URL and try logging in again.");
			}
		}
	};

	/**
	 * Paired with dismissToLogoutHandler, so that a security or session dialog logs out whether it
	 * is confirmed or cancelled.
	 */
	private DialogInterface.OnClickListener clickToLogoutHandler = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			logout();
		}
	};

	private DialogInterface.OnCancelListener dismissToLogoutHandler = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			logout();
		}
	};

	private DialogInterface.OnClickListener dialogOnClickHandler = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The target action is mapped back through LoginActivity.ACTIONS. Only change-password
			// and secret-question bundles are forwarded; anything else, or none, logs out.
			switch (mFragmentExtras == null ? CallbackActions.LOGOUT : LoginActivity.ACTIONS.get(mFragmentExtras.getInt("TargetAction"))) {
			case CHANGE_PASSWORD:
			case SECRET_QUESTION:
				getFragmentCallback().executeAction(mFragmentExtras);
				break;
			default:
				logout();
				break;
			}
		}
	};

	/**
	 * Paired with dismissToShowCachedDataHandler, so that the server-error dialog continues with
	 * cached stores whether it is confirmed or cancelled.
	 */
	DialogInterface.OnClickListener onCachedDataShowClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			showCachedData();
			
		}
	};

	private DialogInterface.OnCancelListener dismissToShowCachedDataHandler = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			showCachedData();
		}
	};

	/**
	 * Prepares Stores, then requests the store list with an empty argument. storeResponseHandler
	 * then chooses between MainActivity, cached data and dialogs.
	 */
	private void initializeStores() {
		Stores.initializeStores(InMotionApplication.getAppContext(), getHostingActivity());

			// use main activity intent
			Intent mainActivityIntent = new Intent(getHostingActivity(),
					MainActivity.class);

			if (extras != null) {
				mainActivityIntent.putExtras(extras);
			}
			MicrosAPIRequest apiRequest = new MicrosAPIRequest();
			if(mErrorCallbackHandler != null) {
				storeResponseHandler.setResponseErrorHandler(mErrorCallbackHandler);
			}

			apiRequest.getStores(InMotionApplication.getAppContext(),"", storeResponseHandler);
	}
	
	private final ApiResponseHandler<StoreResponse> storeResponseHandler = new ApiResponseHandler<StoreResponse>(
			new StoreResponse()) {

			@Override
			public void onSuccess(Object response) {
				if (response instanceof StoreResponse) {
					// The store list is replaced as a whole, and the default store becomes current
					// before MainActivity starts.
					Stores.clear();
					// these are the list of stores
					StoreResponse success = (StoreResponse) response;
					Stores.setAllStores(success.getStoreList());
	
					Stores.setCurrentStore(Stores.getDefaultStore());
	
					Boolean isStoreLimitOverFlowed = success.storeListOverflow;
					Editor editor = preferences.edit();
					// commit writes synchronously, so the overflow flag is stored before
					// MainActivity is started below.
					editor.putBoolean("StoreLimitOverFlowed",isStoreLimitOverFlowed);
					editor.commit();
	
					// If the fragment was detached while the list loaded, no activity is started,
					// but the transaction still ends and the upgrade flag is still cleared.
					if (getHostingActivity() != null) {
						Intent mainActivityIntent = new Intent(InMotionApplication.getAppContext(),
						MainActivity.class);
	
						if (extras != null) {
							mainActivityIntent.putExtras(extras);
						}
						//Pass the Extras to MainActivity
						startActivity(mainActivityIntent);
						getActivity().finish();
					}
					
					Crittercism.endTransaction("login");
					
					// Clearing the upgrade flag records that a login, including the store list,
					// has finished.
					Editor loginEditor = loginPreferences.edit();
					loginEditor.putBoolean("loginIsUpgradeScenario", Boolean.FALSE).apply();
				}
			}
	
			@Override
			public void onFailure(String response) {
				Crittercism.leaveBreadcrumb("Get stores failed");
				Crittercism.failTransaction("login");
				// clearLogin stays true unless the failure lets the user go on with cached data.
				// When it is true, auto-login is turned off at the end.
				boolean clearLogin = true;
				setEnabled(true);
				
				// the fragment may already be detached
				if (getHostingActivity() == null) {
					return;
				}
				
				LoginBaseResponse getStoreResponse = null;
				int responseCode = 0;
	
				try {
					Gson gsonObj = new Gson();
					getStoreResponse = gsonObj.fromJson(response,
							LoginBaseResponse.class);
					responseCode = getStoreResponse.getResponseCode();
					Constants.CACHE_SERVER_VERSION_FOR_API = getStoreResponse.getServerVersionForAPI();
					MicrosAPIRequest.updateHeaders();
				} catch (JsonSyntaxException e) {
					// the response may be a plain response code
					try {
						responseCode = Integer.parseInt(response);
					} catch (NumberFormatException nfe) {
					}
				}
	
				// Codes -1010, -1009 and -1003 open cached data right away, with no dialog, and
				// leave auto-login on.
				switch (responseCode) {
				case -1010:
				case -1009:
					isCodeHandled = true;
					clearLogin = false;
					showCachedData();
					break;
				case -1003:
					isCodeHandled = true;
					clearLogin = false;
					showCachedData();
					break;
				// Code 3 shows the server error and then continues with cached data on either
				// button. Unlike the cases above, auto-login is still turned off at the end.
				case 3:
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(), error,
							Localization.getLocalizedString("app.serverError"),
							onCachedDataShowClickListener, dismissToShowCachedDataHandler, false, null);
					break;
				// Confirming this change-password dialog forwards the bundle through
				// dialogOnClickHandler; cancelling it logs out.
				case 13:
					isCodeHandled = true;
	
					// first thing first we want to disable auto-login for this user
					loginPreferences.edit().putBoolean("loginCredentialsAutoLogin",false).apply();
	
					
					int versionForServer;
					String cacheVersion = MicrosAPIRequest.getCacheServerVersionForAPIHeader();
					try {
						versionForServer = Integer.parseInt(cacheVersion);
					} catch (NumberFormatException nfe) {
						versionForServer = 4;
					}
					
					boolean isAllowedChangePassword = (versionForServer > 4);
					
					if (isAllowedChangePassword) {
						Bundle extras = new Bundle();
						// The company is read from the default preferences and the username from
						// LOGIN_PREFERENCES, where login saved them, not from the input fields.
						extras.putString("param_company_name", preferences.getString("loginCredentialsCompany", ""));
						extras.putString("param_username", loginPreferences.getString("loginCredentialsUserName", ""));
						if (getStoreResponse != null
								&& getStoreResponse.getResponseMessage() != null) {
							extras.putBundle(
									"param_i18n",
									Localization.putMapToBundle(
											getStoreResponse.getResponseMessage(),
											new Bundle()));
						}
						
						Bundle targetCallbackBundle = new Bundle();
						targetCallbackBundle.putInt("TargetAction", CallbackActions.CHANGE_PASSWORD.value);
						targetCallbackBundle.putBundle("TargetActionExtra", extras);
	
						mFragmentExtras = targetCallbackBundle;
	
						Utils.showSimpleAlertDialog(getHostingActivity()
								, Localization.getLocalizedString("app.error")
								, Localization.getLocalizedString("app.passwordExpired")
								, dialogOnClickHandler
								, dismissToLogoutHandler
								, false
								, null
								, false);
					}
					else {
						Utils.showSimpleAlertDialog(getHostingActivity()
								, Localization.getLocalizedString("app.error")
								, Localization.getLocalizedString("app.passwordExpired"));
					}
					break;
	
				// Codes -1004, 26, 14, 1 and 25 all end in logout, whether their dialog is
				// confirmed or cancelled.
				case -1004:
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(), error, Localization.getLocalizedString("app.loggedInSeverSecurityError"), clickToLogoutHandler, dismissToLogoutHandler, false);
					break;
				case 26:
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(), error, 
							Localization.getLocalizedString("app.sessionExpired"), 
							clickToLogoutHandler,
							dismissToLogoutHandler, false, null);
					break;
					
				case 14:
					Utils.showSimpleAlertDialog(getHostingActivity(), error, 
						Localization.getLocalizedString("app.newLanguageResource"), 
						clickToLogoutHandler, 
						dismissToLogoutHandler,
						false, null);
					isCodeHandled = true;
					break;
				case 1:
					Utils.showSimpleAlertDialog(getHostingActivity(), error, 
						Localization.getLocalizedString("app.errorNoUserAuth"), 
						clickToLogoutHandler, 
						dismissToLogoutHandler,
						false, null);
					isCodeHandled = true;
					break;
				case 25:
					
					Utils.showSimpleAlertDialog(getHostingActivity(), error, 
						Localization.getLocalizedString("app.sessionTimeout"), 
						clickToLogoutHandler, 
						dismissToLogoutHandler,
						false, null);
					isCodeHandled = true;
					break;
				default:
					break;
				}
	
				// Any other code gets the generic app error, which also ends in logout, and the
				// code is reported to Crittercism as a handled exception.
				if (!isCodeHandled) {
					try {
						Utils.showSimpleAlertDialog(getHostingActivity(), 
								Localization.getLocalizedString("app.error"), Localization.getLocalizedString("app.appError"), 
								clickToLogoutHandler, dismissToLogoutHandler, false);
						Crittercism.logHandledException(new Exception("Unhandled response code "
								+ responseCode));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(clearLogin) {
					Editor editor = loginPreferences.edit();
		            editor.putBoolean("loginCredentialsAutoLogin", false);
					editor.apply();
				}
			}
	};
	
	private MicrosAPIRequest.ApiResponseHandler<StoreResponse> apiVerificationHandler = new MicrosAPIRequest.ApiResponseHandler<StoreResponse>(new StoreResponse()) {

		@Override
		public void onFailure(String response) {
			//Nothing to do: this request only checks whether the server can be reached; errors go to the error handler.

		}

		@Override
		public void onSuccess(Object response) {
			//Nothing to do: this request only checks whether the server can be reached; errors go to the error handler.

		}

	};
	
	/**
	 * Runs when the follow-up store request, sent after the secret-question request reported
	 * -1003, fails too. A code of -1003 or lower, for example -1009, shows server-not-found; a
	 * higher one, for example 3, says the server lacks the feature and hides the link. Either way
	 * it re-enables the form that resolveSecretQuestion disabled.
	 */
	private ResponseErrorHandler storeResponseOnAPIVerificationErrorHandler = new ResponseErrorHandler() {
		@Override
		public void onCodeResult(int resultCode) {
			if(resultCode <= -1003) {
				String title = error;
				String message = "A server with the specified URL could not be found. Check your URL and try logging in again. If unsure, verify the URL used to access the reports.example portal.";

				Utils.showSimpleAlertDialog(getHostingActivity(), title, message);
			} else {
				String title = error;
				String message = "The mymicros server you are trying to connect does not provide this functionality. Please contact the System administrator about upgrading the server.";

				Utils.showSimpleAlertDialog(getHostingActivity(), title, message);

				hideForgotPasswordLink();
			}

			setEnabled(true);
		}
	};
	
	/**
	 * Maps error codes of the secret-question request to dialogs. Each listed code sets
	 * isCodeHandled; unlisted codes show nothing here.
	 */
	private ResponseErrorHandler secretQuestionErrorHandler = new ResponseErrorHandler() {
		@Override
		public void onCodeResult(int errorCode) {

			switch (errorCode) {
			case 2:
				isCodeHandled = true;
				Utils.showSimpleAlertDialog(getHostingActivity(), error, Localization
						.getLocalizedString("app.incorrectUsername"));
				break;
			case 5:
				isCodeHandled = true;

				Utils.showSimpleAlertDialog(getHostingActivity(), error, Localization
						.getLocalizedString("app.wrongUserCredentials"));
				break;
			case -1009:
				isCodeHandled = true;
				Utils.showSimpleAlertDialog(getHostingActivity(),Localization
						.getLocalizedString("app.networkUnavailable"),Localization
						.getLocalizedString("app.deviceNotConnectedToWiFi"));
				break;
			case -1010:
				isCodeHandled = true;
				Utils.showSimpleAlertDialog(getHostingActivity(), error, "The request timed out");
				break;

			case 3:
				isCodeHandled = true;
				Utils.showSimpleAlertDialog(getHostingActivity(), error, Localization.getLocalizedString("app.serverError"));
				break;
			case 11:
				isCodeHandled = true;
				Utils.showSimpleAlertDialog(getHostingActivity(), error, Localization.getLocalizedString("app.noAssignedLocation"));
				break;
			case 12:
				isCodeHandled = true;
				Utils.showSimpleAlertDialog(getHostingActivity(), error, Localization.getLocalizedString("app.noDataPostedForOrganization"));
				break;
			// Code 13 here only informs the user and offers no change-password action, unlike the
			// login path.
			case 13:
				isCodeHandled = true;
				Utils.showSimpleAlertDialog(getHostingActivity(), error,
						Localization.getLocalizedString("app.passwordExpired"), null, null, false, null, false);
				break;
			case 7:
				isCodeHandled = true;
				Utils.showSimpleAlertDialog(getHostingActivity(), error,
						Localization.getLocalizedString("app.accountLocked"));
				break;
			case 9:
				isCodeHandled = true;
				Utils.showSimpleAlertDialog(getHostingActivity(), error, 
						Localization.getLocalizedString("app.notActiveAccount"));
				break;
			case 10:
				isCodeHandled = true;
				Utils.showSimpleAlertDialog(getHostingActivity(), error,
						Localization.getLocalizedString("app.unKnownClient"));
				break;
			case 20:
				isCodeHandled = true;
				Utils.showSimpleAlertDialog(getHostingActivity(), error, 
						Localization.getLocalizedString("app.invalidEmailOrAnswer"));
				break;
			case 15:
				isCodeHandled = true;
				
				// Confirming opens the app's store listing through the market scheme, falls back
				// to the web listing when no app handles that scheme, and then finishes the host
				// activity.
				Utils.showSimpleAlertDialog(getHostingActivity(), error,
						Localization.getLocalizedString("app.unsupportedAppVersion"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id=com.oracle.inmotion")));
								} catch (ActivityNotFoundException anfe) {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://play.google.com/store/apps/details?id=com.oracle.inmotion")));
								}
	
								getHostingActivity().finish();
							}
						}, null, false);
				break;
	
			case 16:
				isCodeHandled = true;
				Utils.showSimpleAlertDialog(getHostingActivity(),error,
						Localization.getLocalizedString("app.logoutMessageForUpgrade"));
				break;
			
			case 6:
				isCodeHandled = true;
				Utils.showSimpleAlertDialog(getHostingActivity(), error, 
						"Invalid organization name. Please try again.");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * On success it re-enables the form, saves the entered URL, company and username with
	 * auto-login off, and hands a SECRET_QUESTION target bundle to the fragment callback.
	 */
	private final MicrosAPIRequest.ApiResponseHandler<SecretQuestionResponse> secretQuestionResponseHandler = new MicrosAPIRequest.ApiResponseHandler<SecretQuestionResponse>(
			new SecretQuestionResponse()) {

			@Override
			public void onSuccess(Object response) {
				// re-enable the inputs
				setEnabled(true);
				if (response instanceof SecretQuestionResponse) {
					SecretQuestionResponse secretQuestion = (SecretQuestionResponse) response;
					// The server version in this reply replaces the cached one before the headers
					// are rebuilt.
					Constants.CACHE_SERVER_VERSION_FOR_API = secretQuestion.getServerVersionForAPI();
					MicrosAPIRequest.updateHeaders();
	
					final String username = usernameEditText.getEditableText().toString().trim();
					final String company = companyEditText.getEditableText().toString().trim();
					final String url  = urlEditText.getEditableText().toString().trim();
	
					preferences.edit()
						.putString("loginCredentialsCompany", company)
						.putString("loginCredentialsURL", url)
						.apply();
					loginPreferences.edit()
						.putString("loginCredentialsUserName", username)
						.putBoolean("loginCredentialsAutoLogin", false)
						.apply();
	
					Bundle data = new Bundle();
					data.putInt("TargetAction", CallbackActions.SECRET_QUESTION.value);
	
					Bundle extras = new Bundle();
					extras.putString("param_company_name", company);
					extras.putString("param_username", username);
					extras.putString("param_secret_question", secretQuestion.getSecretQuestion());
					if (secretQuestion.getResponseMessage() != null) {
						Bundle messageBundle = Localization.putMapToBundle(secretQuestion.getResponseMessage(), new Bundle());
						
						extras.putBundle("param_i18n", messageBundle);
					}
					data.putBundle("TargetActionExtra", extras);
	
					getFragmentCallback().executeAction(data);
				}
	
			}

			@Override
			public void onFailure(String response) {
				Response secretQuestionResponse = null;
		        int responseCode = 0;
		        
	
		        // Any failure other than bad JSON maps to code 3 and the server-error dialog. For
		        // example, a null body parses to null, and the call to getResponseCode then
		        // throws.
		        try {
		            Gson gsonObj = new Gson();
		            secretQuestionResponse = gsonObj.fromJson(response, Response.class);
		            responseCode = secretQuestionResponse.getResponseCode();
		        } catch (JsonSyntaxException e) {
		            // the response may be a plain response code
		            try {
		                responseCode = Integer.parseInt(response);
		            } catch (NumberFormatException nfe) {
		            }
		        } catch (Exception e) {
		            // This is to make sure we never stuck on Request Server screen forever.
		            Log.e("UNEXPECTED_SERVER_ERROR", "Response : " + response);
		            Log.e("UNEXPECTED_SERVER_ERROR", "Exception : " + e.getMessage());
		            responseCode = 3;
		        }
	
				switch (responseCode) {
				// The form stays disabled here. storeResponseOnAPIVerificationErrorHandler
				// re-enables it if the follow-up store request fails.
				case -1003:
					isCodeHandled = true;
	
					// request the stores to check whether the URL reaches a server
					MicrosAPIRequest apiRequest = new MicrosAPIRequest();
					apiVerificationHandler.setResponseErrorHandler(storeResponseOnAPIVerificationErrorHandler);
					apiRequest.getStores(getHostingActivity(), "", apiVerificationHandler);
	
					break;
				case 3:
					setEnabled(true);
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(), error, Localization.getLocalizedString("app.serverError"));
					break;
				case 8:
					setEnabled(true);
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(), error, Localization.messageAccountSuspended(null, secretQuestionResponse));
					break;
				case 17:
					setEnabled(true);
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(), error, Localization.messageUserLockout30Policy(null, secretQuestionResponse));
					break;
				case 18:
					setEnabled(true);
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(), error, Localization.messageUserLockoutAdminPolicy(null, secretQuestionResponse));
					break;
				case 19:
					setEnabled(true);
					isCodeHandled = true;
					Utils.showSimpleAlertDialog(getHostingActivity(), error, Localization.getLocalizedString("app.neverLoggedUser"));
					break;
				// Unlisted codes re-enable the form, and the generic dialog below follows unless
				// isCodeHandled is already set.
				default:
					setEnabled(true);
					break;
				}
	
				if (!isCodeHandled) {
					setEnabled(true);
					Utils.showSimpleAlertDialog(getActivity(),
							Localization.getLocalizedString("app.error"),
							"A server with the specified URL could not be found. Check your URL and try logging in again.");
				}
			}
	};

	/**
	 * Device token registration runs only after a first-time setup login. Only a failure shows
	 * anything: a dialog kept in alertDialog so that onStop can dismiss it.
	 */
	private final ApiResponseHandler<DeviceTokenResponse> deviceIdResponseHandler = new ApiResponseHandler<DeviceTokenResponse>(
			new DeviceTokenResponse()) {
		@Override
		public void onSuccess(Object response) {
			boolean hasUpdatedDeviceId = response instanceof DeviceTokenResponse;
		}

		@Override
		public void onFailure(String response) {
			alertDialog = Utils.showSimpleAlertDialog(getActivity(),
					Localization.getLocalizedString("app.deviceIdSend"),
					Localization.getLocalizedString("app.failedDeviceIdSend"));
		}
	};
	
	/**
	 * Returns to setup mode. It drops the saved localization strings and language version,
	 * rebuilds localized labels, and clears username and password, but leaves the URL and company
	 * in their fields.
	 */
	private void onReset() {

		hideForgotPasswordLink();
		
		// turn on the setup container
        Utils.setViewVisibility(setupContainer, true);
		// clear out the saved localization strings
		Editor editor = preferences.edit();
		editor.remove("localizationStrings")
				.remove("loginCredentialsLanguageVersion").apply();

		Localization.reinitialize(getHostingActivity()
				.getApplicationContext());

		// Localized views under the login layout are refreshed after Localization is
		// reinitialized, so they show the reset strings.
		reinitializeLocalizedTextViews((ViewGroup) mRootView.findViewById(R.id.login_layout));
		
		usernameEditText.setText("");
		passwordEditText.setText("");
		
        Utils.setViewVisibility(resetButton, false);
	}
	
	/**
	 * Walks the view tree depth first, from the last child to the first, recursing into view
	 * groups. Only LocalizedTextView and LocalizedButton leaves are refreshed.
	 */
	private void reinitializeLocalizedTextViews(ViewGroup view) {
		final int childCount = view.getChildCount();

		for (int i = childCount -1; i >= 0; i--) {
			final View childView = view.getChildAt(i);

			if (childView instanceof ViewGroup) {
				reinitializeLocalizedTextViews((ViewGroup) childView);
				continue;
			}

			if (childView == null)
				continue;

			if (childView instanceof LocalizedTextView) {
				((LocalizedTextView) childView).reinitializeLocalization();
			} else if (childView instanceof LocalizedButton) {
				((LocalizedButton) childView).reinitializeLocalization();
			}

		}
	}
	
	/**
	 * Updates the forgot password link after a failed login unless the code is negative
	 * @param responseCode response code of the failed login
	 */
	private void togglePasswordForLoginFailures(int responseCode) {
		// A negative code leaves the link as it is. For example, -1009 changes nothing, while 5
		// checks the link again against the server version just parsed from the reply.
		boolean isRetrievedCode = responseCode < 0;
		if(!isRetrievedCode)   {
			toggleForgotPasswordLinkVisibility(false);
		}
	}
	
	/**
	 * Continues offline: it makes the default store current from whatever Stores already holds,
	 * opens MainActivity with any push extras and finishes the host activity.
	 */
	private void showCachedData() {
		Stores.setCurrentStore(Stores.getDefaultStore());
		
		// use main activity intent
		Intent mainActivityIntent = new Intent(getHostingActivity(),
				MainActivity.class);

		if (extras != null) {
			mainActivityIntent.putExtras(extras);
		}

		startActivity(mainActivityIntent);
		getActivity().finish();
	}

}
