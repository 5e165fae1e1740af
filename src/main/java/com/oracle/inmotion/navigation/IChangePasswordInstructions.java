package com.oracle.inmotion.navigation;

import android.app.Activity;

import com.oracle.inmotion.BaseFragment;

/**
 * What the change-password screen does once it is done, which depends on the activity that
 * opened it.
 */
public interface IChangePasswordInstructions {

    /**
     * The password was changed and the store list is loaded.
     */
    void success(Activity activity);

    /**
     * The screen was closed, or the change failed.
     */
    void failure(BaseFragment.IBaseFragmentCallback callback);
}
