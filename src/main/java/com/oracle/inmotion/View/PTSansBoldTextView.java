/*
 * A LocalizedTextView that, outside the layout editor, replaces its typeface with the one
 * Utils.getTypeface loads from fonts/pts75f.ttf.
 */
package com.oracle.inmotion.View;

import android.content.Context;
import android.util.AttributeSet;

import com.oracle.inmotion.Utilities.Utils;

public class PTSansBoldTextView extends LocalizedTextView {
    public PTSansBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        setTypeface(Utils.getTypeface(context, "fonts/pts75f.ttf"));
    }
}
