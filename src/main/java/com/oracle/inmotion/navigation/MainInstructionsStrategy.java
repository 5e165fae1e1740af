/*
 * Keeps the inherited success and changes only failure, which sends the LOGOUT code instead of
 * BACK.
 */
package com.oracle.inmotion.navigation;

import android.os.Bundle;

import com.oracle.inmotion.BaseFragment;

/**
 * Change password opened from the main screen after the server said the password expired:
 * success starts the main screen again on the reloaded stores, as after a login, which also closes
 * this screen; failure logs out.
 */
public class MainInstructionsStrategy extends LoginInstructionStrategy {

    /**
     * This hides the parent's static getID, so the id returned depends on the class named at the
     * call, not on the object.
     */
    public static int getID() {
        return 2;
    }

    @Override
    public void failure(BaseFragment.IBaseFragmentCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("TargetAction", CallbackActions.LOGOUT.value);
        callback.executeAction(bundle);
    }
}
