package com.oracle.inmotion.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.oracle.inmotion.R;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

/**
 * Every constructor chains to the three-argument one, so attributes are read in one place. Without
 * attributes the key stays null.
 */
public class LocalizedTextView extends TextView {
    private String localizationKey = null;

    public LocalizedTextView(Context context) {
        this(context, null);
    }

    public LocalizedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LocalizedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray resources = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LocalizedTextView, 0, 0);

            try {
                // Index 0 is the first attribute of R.styleable.LocalizedTextView. recycle in
                // finally releases the TypedArray even if reading fails.
                localizationKey = resources.getString(0);
            } finally {
                resources.recycle();
            }

            // A missing or empty attribute leaves the text from the layout in place.
            if (!TextUtils.isEmpty(localizationKey)) {
                setLocalizedText(localizationKey, null);
            }
        }
    }

    /**
     * Shortcut for loading localized string and defaulting to provided resource id
     */
    public void setText(String key, int defaultResId) {
        setText(key, null, defaultResId);
    }

    /**
     * Shortcut for loading localized string and defaulting to provided resource id
     */
    void setText(String key, String baseKey, int defaultResId) {
        // The resource fallback applies only when the localized lookup gives an empty or null
        // string.
        if (!setLocalizedText(key, baseKey)) {
            super.setText(defaultResId);
        }
    }

    /**
     * Shortcut for loading localized string and defaulting to provided resource id
     */
    public void setText(String key, int resid, TextView.BufferType type) {
        setText(key, null, resid, type);
    }

    /**
     * Shortcut for loading localized string and defaulting to provided resource id
     */
    void setText(String key, String baseKey, int resid, TextView.BufferType type) {
        if (!setLocalizedText(key, baseKey, type)) {
            super.setText(resid, type);
        }
    }

    /**
     * Shortcut for loading localized string and defaulting to provided CharSequence
     */
    public void setText(String key, CharSequence defaultText) {
        setText(key, null, defaultText);
    }

    /**
     * Shortcut for loading localized string and defaulting to provided CharSequence
     */
    void setText(String key, String baseKey, CharSequence defaultText) {
        if (!setLocalizedText(key, baseKey)) {
            super.setText(defaultText);
        }
    }

    /**
     * Shortcut for loading localized string and defaulting to provided CharSequence
     */
    public void setText(String key, CharSequence text, TextView.BufferType type) {
        setText(key, null, text, type);
    }

    /**
     * Shortcut for loading localized string and defaulting to provided CharSequence
     */
    void setText(String key, String baseKey, CharSequence text, TextView.BufferType type) {
        if (!setLocalizedText(key, baseKey, type)) {
            super.setText(text, type);
        }
    }

    /**
     * Attempts to set the localized text on the view
     *
     * @param key the localization key and default text
     * @return whether localization setup was successful
     */
    private boolean setLocalizedText(String key, String baseKey) {
        return setLocalizedText(key, baseKey, null);
    }

    /**
     * Attempts to set the localized text on the view
     *
     * @param key the localization key and default text
     * @return whether localization setup was successful
     */
    private boolean setLocalizedText(String key, String baseKey, BufferType bufferType) {
        // In the layout editor the raw key is shown as the text instead of being looked up.
        if (!isInEditMode()) {
            key = Localization.getLocalizedString(key);
        }

        if (!TextUtils.isEmpty(key)) {
            String text = Utils.replaceLocalizedString(key, baseKey);

            if (bufferType != null) {
                // These calls resolve to TextView's own setText overloads, not the key-based ones
                // here, so they do not recurse.
                setText(text, bufferType);
            } else {
                setText(text);
            }

            return true;
        }

        return false;
    }

    /**
     * Utility method to replace the text with an updated value after the language file has been changed.
     */
    public void reinitializeLocalization() {
        // Reloads only the key from the XML attribute, not keys passed to the setText overloads.
        setLocalizedText(localizationKey, null);
    }
}
