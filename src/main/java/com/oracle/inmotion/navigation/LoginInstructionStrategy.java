/*
 * Both outcomes act only through what the screen passes in. Success starts MainActivity and
 * finishes the calling activity. Failure sends a bundle with the BACK code to the fragment
 * callback.
 */
package com.oracle.inmotion.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oracle.inmotion.BaseFragment;
import com.oracle.inmotion.MainActivity;

/**
 * Change password opened from the login screen: success opens the main screen as a login does,
 * failure goes back to the login form.
 */
public class LoginInstructionStrategy implements IChangePasswordInstructions {

    /**
     * Id 1 tells this strategy apart from the subclass's 2. The subclass hides this static method
     * rather than overriding it.
     */
    public static int getID() {
        return 1;
    }

    @Override
    public void success(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    public void failure(BaseFragment.IBaseFragmentCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("TargetAction", CallbackActions.BACK.value);
        callback.executeAction(bundle);
    }
}
