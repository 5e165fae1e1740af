package com.oracle.inmotion.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oracle.inmotion.BaseFragment;
import com.oracle.inmotion.MainActivity;

/**
 * Change password opened from the main screen after the server said the password expired:
 * success starts the main screen again on the reloaded stores, which also closes this screen;
 * failure logs out.
 */
public class MainInstructionsStrategy implements IChangePasswordInstructions {

    public static int getID() {
        return 2;
    }

    @Override
    public void success(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    public void failure(BaseFragment.IBaseFragmentCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("TargetAction", CallbackActions.LOGOUT.value);
        callback.executeAction(bundle);
    }
}
