/*
 * Base fragment that requires its host activity to implement IBaseFragmentCallback and also uses
 * the activity as a ResponseErrorHandler when it implements one. onAttach stores both references
 * along with the activity itself, and onDetach clears only the stored activity. getHostingActivity
 * prefers the framework's activity and falls back to that stored reference, and executeAction is a
 * pass-through default for subclasses.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.oracle.inmotion.Api.Response.ResponseErrorHandler;

/**
 * The base fragment class for inflicting certain behaviors unto various fragments that may inherit from it
 */
public class BaseFragment extends Fragment{
    //***********************************************************************************************
    // Constants
    //***********************************************************************************************
    public static final String ACTION_CODE_KEY = "action_code";
    public static final String ACTION_HANDLED_KEY = "action_handled";

    //***********************************************************************************************
    // Callback interface the hosting activity must implement
    //***********************************************************************************************
    public interface IBaseFragmentCallback{
        /**
         * Implemented by the hosting activity; it takes an action bundle and returns a bundle as
         * its result.
         */
        Bundle executeAction(Bundle data);
    }

    //***********************************************************************************************
    // Members
    //***********************************************************************************************
    //callback implementation for the activity - if needed
    private IBaseFragmentCallback mCallbackHandler;

    /**
     * Stays null when the activity is not a ResponseErrorHandler, so subclasses must check it
     * before use.
     */
    protected ResponseErrorHandler mErrorCallbackHandler;

    private Activity mAttachedActivity;
    //***********************************************************************************************
    // Attach / detach
    //***********************************************************************************************
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        mAttachedActivity = activity;
        // The check runs after super.onAttach, so attaching to an activity without the callback
        // interface fails with an IllegalStateException.
        if(!(activity instanceof IBaseFragmentCallback)) {
            throw new IllegalStateException("The hosting activity for the fragment must implement IBaseFragmentCallback interface and all its methods");
        }
        mCallbackHandler = ((IBaseFragmentCallback)activity);
        // Use the activity as the error handler when it can handle response errors
        if(activity instanceof ResponseErrorHandler){
            mErrorCallbackHandler = (ResponseErrorHandler)activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the stored activity is cleared; the callback and error handler references are kept
        // after detach.
        mAttachedActivity = null;
    }

    //***********************************************************************************************
    // Public accessors
    //***********************************************************************************************
    public Activity getHostingActivity(){
        // Falls back to the activity stored in onAttach, which onDetach sets to null, so after
        // detach this returns null whenever getActivity does.
        Activity activity = getActivity();
        if(activity == null){
            activity = mAttachedActivity;
        }
        return activity;
    }

    public IBaseFragmentCallback getFragmentCallback(){
        return mCallbackHandler;
    }

    /**
     * The default returns the given bundle unchanged; subclasses may override it to act on the
     * bundle.
     */
    public Bundle executeAction(final Bundle data){
        return data;
    }
}
