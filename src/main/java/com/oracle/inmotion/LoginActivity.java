/*
 * Hosts the login flow: on creation it starts crash reporting, loads localized strings from JSON
 * saved in the default preferences, and shows the login fragment in a single container. Fragments
 * call back through executeAction, which swaps the container to the secret-question or
 * change-password fragment on the back stack, or pops back and turns off auto-login. Server result
 * codes arrive in onCodeResult, which picks a localized alert and then forwards the code with a
 * handled flag to the fragment in mCurrentFragment. That field must therefore follow every replace
 * and pop.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.View;

import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.oracle.inmotion.Api.Response.ResponseErrorHandler;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.navigation.CallbackActions;
import com.oracle.inmotion.navigation.LoginInstructionStrategy;

import java.util.Map;

public class LoginActivity extends Activity implements ResponseErrorHandler, BaseFragment.IBaseFragmentCallback{

    /**
     * Key under which a fragment's request bundle carries the nested arguments for the next
     * screen; the CHANGE_PASSWORD branch reads the same key through its literal string.
     */
    public static final String CALLBACK_ACTION_EXTRA = "TargetActionExtra";

    private FragmentManager mFragmentManager;
    /**
     * Fragment that receives result codes in handleErrorOnFragment; reassigned on each replace in
     * executeAction and set back to mLoginFragment once the back stack is empty.
     */
    private BaseFragment mCurrentFragment;
    private LoginFragment mLoginFragment;

    /**
     * Lookup from each CallbackActions value field to its constant, filled once when the class
     * loads.
     */
    public static SparseArray<CallbackActions> ACTIONS = new SparseArray<CallbackActions>();
    static {
        for (CallbackActions action : CallbackActions.values()) {
            ACTIONS.put(action.value, action);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        CrittercismConfig config = new CrittercismConfig();
        config.setVersionCodeToBeIncludedInVersionString(true);
        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID", config);

        
        Localization.reinitialize(getApplicationContext());
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);   
        String localizationJson = prefs.getString("localizationStrings", "{}");
        Gson gson = new Gson();
        
        // When nothing was saved, the default "{}" parses to an empty Map, which is still passed
        // to updateLocalizationStrings after the reinitialize above.
        Localization.updateLocalizationStrings(gson.fromJson(localizationJson, Map.class));
        setContentView(R.layout.activity_login);
        
        // The login fragment keeps its own field so BACK can restore it as the current fragment;
        // this first replace is not added to the back stack, so popping never removes it.
        mLoginFragment = new LoginFragment();
        mCurrentFragment = mLoginFragment;
        mFragmentManager = getFragmentManager();
        mFragmentManager.beginTransaction()
        	.replace(R.id.login_fragment_container, mLoginFragment, "LoginFragment")
        	.commit();
    }

    @Override
    public void onStart() {
      super.onStart();
      // Flurry Agent
      FlurryAgent.onStartSession(this);
    }

    @Override
    public void onStop() {
      super.onStop();

      // Flurry Agent
      FlurryAgent.onEndSession(this);
    }

    /**
     * Maps a server result code to a localized message shown in a simple alert, then always
     * forwards the code to the current fragment. Codes 2, 4, 6, 7, 9, 10, 11, 12, 15, 16 and 20
     * are marked handled; any other code shows no alert and is sent with handled false. Code 4 is
     * handled with no text. For example, code 7 shows the account-locked text and sends handled
     * true.
     */
    @Override
    public void onCodeResult(int resultCode){
        boolean handled = false;
        String title = Localization.getLocalizedString("app.error");
        String text = null;
        final int INCORRECT_COMPANY_NAME = 6;
        switch(resultCode){
            case 2:
            	text=Localization.getLocalizedString("app.incorrectUsername");
                handled = true;
                break;
                
            case 4:
            	// handled without showing a message
            	handled = true;
            	break;
                
            case INCORRECT_COMPANY_NAME:
            	text = "Invalid organization name. Please try again.";
            	handled = true;
            	break;
            	
            case 20:
                text=Localization.getLocalizedString("app.invalidEmailOrAnswer");
                handled = true;
                break;
                
            case 7:
            	text=Localization.getLocalizedString("app.accountLocked");
            	handled = true;
                break;
                
            case 9:
            	text=Localization.getLocalizedString("app.notActiveAccount");
            	handled = true;
                break;
                
            case 10:
            	text=Localization.getLocalizedString("app.unKnownClient");
            	handled = true;
                break;
                
            case 11:
            	text=Localization.getLocalizedString("app.noAssignedLocation");
            	handled = true;
                break;
                
            case 12:
            	text=Localization.getLocalizedString("app.noDataPostedForOrganization");
            	handled = true;
                break;
                
            case 16:
            	text=Localization.getLocalizedString("app.logoutMessageForUpgrade");
            	handled = true;
            	break;
            	
            case 15: // app version no longer supported: send the user to the store page
            	text=Localization.getLocalizedString("app.unsupportedAppVersion");
            	// This alert's button opens the store page through the market scheme, falls back
            	// to the web store URL when no activity can handle that scheme, then finishes the
            	// activity.
            	Utils.showSimpleAlertDialog(this, title, text, new DialogInterface.OnClickListener(){
                	
            		public void onClick(DialogInterface dialog, int which) {
            			
            			try {
	        	            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.oracle.inmotion")));
	        	        } catch (ActivityNotFoundException anfe) {
	        	            startActivity(new Intent(Intent.ACTION_VIEW,
	        	                    Uri.parse("http://play.google.com/store/apps/details?id=com.oracle.inmotion")));
	        	        }
            			
            			finish();
		        	}
			    }, null, false);
            	handled = true;
        		// text is set again after this dialog is built, so the shared alert below also
        		// shows the upgrade message.
        		text=Localization.getLocalizedString("app.logoutMessageForUpgrade");
        		break;
        }
        
        // Show the message, then pass code to fragment
        if(text!=null){
        	Utils.showSimpleAlertDialog(this, title, text);
        }
        handleErrorOnFragment(resultCode, handled);
    }

    /**
     * Packs the code and flag under "action_code" and "action_handled" and hands them to whichever
     * fragment is current.
     */
    private void handleErrorOnFragment(int code, boolean handled){
    	Bundle bundle = new Bundle();
		bundle.putInt("action_code", code);
		bundle.putBoolean("action_handled", handled);
		mCurrentFragment.executeAction(bundle);
    }
    
    public void hideKeyboard(View v) {
    	Utils.hideSoftKeyboard(v);
    }
    
	/**
	 * The "TargetAction" int is used as an index into CallbackActions.values(), so it has to be a
	 * constant's ordinal; an out-of-range value throws. The incoming bundle is returned as
	 * received.
	 */
	@Override
	public Bundle executeAction(Bundle bundle){
		CallbackActions callbackAction = CallbackActions.values()[bundle.getInt("TargetAction")];
		switch (callbackAction) {
			case SECRET_QUESTION:{
				final Bundle targetBundle = bundle.getBundle(CALLBACK_ACTION_EXTRA);
				// Without the nested extras bundle, nothing happens; the fragment is built from
				// the company name, username, question text and i18n bundle.
				if (targetBundle != null) {
					SecretQuestionFragment secretQuestionFragment = SecretQuestionFragment.newInstance(targetBundle.getString("param_company_name"),
							targetBundle.getString("param_username"), targetBundle.getString("param_secret_question"), targetBundle.getBundle("param_i18n"));
					// Added to the back stack so BACK can pop it; it slides up on entry and slides
					// down when popped.
					mFragmentManager.beginTransaction()
						.setCustomAnimations(R.animator.slide_up, R.animator.slide_no, 0, R.animator.slide_down)
						.replace(R.id.login_fragment_container, secretQuestionFragment, "SecretQuestionFragment")
						.addToBackStack("SecretQuestionFragment")
						.commit();
					mCurrentFragment = secretQuestionFragment;
				}
				break;
			}
			case CHANGE_PASSWORD: {
				Bundle b = bundle.getBundle("TargetActionExtra");
				if (b != null){
					// Uses the same nested extras as the secret-question case, plus the ID from
					// LoginInstructionStrategy.
					ChangePasswordFragment fragment = ChangePasswordFragment.newInstance(LoginInstructionStrategy.getID(), b.getString("param_company_name"), b.getString("param_username"), b.getBundle("param_i18n"));
					mFragmentManager.beginTransaction()
						.setCustomAnimations(R.animator.slide_up, R.animator.slide_no, 0, R.animator.slide_down)
						.replace(R.id.login_fragment_container, fragment, "ChangePasswordFragment")
						.addToBackStack("ChangePasswordFragment")
						.commit();
					mCurrentFragment = fragment;
				}
				break;
			}
			case BACK: {
				// popBackStackImmediate runs synchronously, so the count checked next already
				// reflects the pop; at zero only the login fragment remains.
				mFragmentManager.popBackStackImmediate();
				if(mFragmentManager.getBackStackEntryCount() == 0){
					mCurrentFragment = mLoginFragment;
				}
				// Going back also clears the auto-login flag in the private LOGIN_PREFERENCES
				// file, written synchronously with commit.
				SharedPreferences preferences = getSharedPreferences("LOGIN_PREFERENCES", MODE_PRIVATE);
				preferences.edit().putBoolean("loginCredentialsAutoLogin", false).commit();
				break;
			}
			default:
				break;
		}
		return bundle;
	}
}
