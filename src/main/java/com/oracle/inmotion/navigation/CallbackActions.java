/*
 * Defines four actions with explicit codes 0 to 3. Adding or reordering a value must keep each
 * value equal to its ordinal.
 */
package com.oracle.inmotion.navigation;

/**
 * The navigation requests that fragments send to their activity through
 * IBaseFragmentCallback.executeAction under the key "TargetAction". Receivers look an action up
 * both by value and by index in values(), so each value equals its ordinal.
 */
public enum CallbackActions {
    SECRET_QUESTION(0),
    CHANGE_PASSWORD(1),
    BACK(2),
    LOGOUT(3);

    public final int value;

    CallbackActions(int value) {
        this.value = value;
    }
}
