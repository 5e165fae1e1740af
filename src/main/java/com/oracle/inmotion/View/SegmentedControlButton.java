/*
 * A radio button that paints its own label, a localized string, instead of the text RadioButton
 * would draw. Construction reads a localization key and two colors from XML attributes.
 * onSizeChanged fixes the horizontal center. Each onDraw clears the native text and draws the
 * localized string centered there, colored by checked state. In edit mode attribute loading and
 * custom drawing are both skipped.
 */
package com.oracle.inmotion.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.oracle.inmotion.R;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;

public class SegmentedControlButton extends RadioButton {

    // custom font style parameters
    private int textStyle;

    // the localised text
    protected String mLocalizedText;

    private boolean shouldFontBeSetToPTSansBold = false;

    // text position
    protected float mX;

    /**
     * Color used while checked. It defaults to the same resource color as the unselected color
     * when the attribute is absent.
     */
    private int mSelectedFontColor;

    private int mUnselectedFontColor;

    private Context mContext;

    public SegmentedControlButton(Context context) {
        super(context);
        mContext = context;
        if (!isInEditMode())
            init(null, 0);
    }

    public SegmentedControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        if (!isInEditMode())
            init(attrs, 0);
    }

    public SegmentedControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        if (!isInEditMode())
            init(attrs, defStyle);
    }

    /**
     * Must run before the first draw, since onDraw draws mLocalizedText.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SegmentedControlButton,
                defStyle, 0);

        // Index 0 of the styleable holds the localization key, not display text. It is turned into
        // text at the end of this method.
        mLocalizedText = a.getString(0);
        Typeface typeface = getTypeface();
        // Only the typeface style at construction is kept. A later typeface change does not alter
        // the bold choice made in onDraw.
        if (typeface != null)

            textStyle = typeface.getStyle();


        mSelectedFontColor = a.getColor(1,
                getContext().getResources().getColor(R.color.dark_orange_gradient_bottom));

        mUnselectedFontColor = a.getColor(2,
                getContext().getResources().getColor(R.color.dark_orange_gradient_bottom));

        // The key was already copied out, so the array can be recycled before localizing.
        a.recycle();

        mLocalizedText = getLocalizedString(mLocalizedText);
    }

    /**
     * Looks the key up in Localization. A non-empty result is then passed to
     * Utils.replaceLocalizedString with the button's current text. An empty or null result is
     * returned unchanged.
     */
    private String getLocalizedString(String localizedString) {
        String text = com.oracle.inmotion.Utilities.Localization.getLocalizedString(localizedString);
        if (!TextUtils.isEmpty(text)) {
            text = Utils.replaceLocalizedString(text, getText().toString());
        }
        return text;
    }

    /**
     * Only replaces the stored string. The new value shows on the next onDraw.
     */
    public void setLocalizedString(String localizationKey) {
        this.mLocalizedText = getLocalizedString(localizationKey);
    }

    public void changeUnselectedFontColor(int color) {
        mUnselectedFontColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw the text
        float padLeft = getPaddingLeft();
        float padTop = getPaddingTop();
        float padRight = getPaddingRight();
        float padBottom = getPaddingBottom();

        float ww = getWidth() - padLeft - padRight;
        float hh = getHeight() - padTop - padBottom;

        Typeface boldTypeface = null;

        // paint object
        Paint paintText = new Paint();
        paintText.setTextAlign(Paint.Align.CENTER);
        float size = this.getTextSize();
        paintText.setTextSize(size);
        if (isChecked()) {
            paintText.setColor(mSelectedFontColor);
        } else {
            paintText.setColor(mUnselectedFontColor);
        }

        // set text & font
        if (textStyle == Typeface.BOLD) {
            // A bold style at construction switches the paint to a font loaded from app assets.
            final String fontPath = "fonts/ptn77f.ttf";
            boldTypeface = Utils.getTypeface(mContext, fontPath);
            paintText.setTypeface(boldTypeface);
        }

        // Clears the text RadioButton draws, so super.onDraw paints no second label on later
        // frames.
        setText("");

        // The width of "X" stands in for the text height. For a 100 px view and a 20 px "X", textY
        // = (100 + 20) / 2 = 60, the baseline for vertical centering.
        float textH = paintText.measureText("X");
        float textY = (getHeight() + textH) / 2f;

        // draw the text
        if (!isInEditMode())
            canvas.drawText(mLocalizedText, mX, textY, paintText);
    }

    /**
     * Unlike setLocalizedString, this also sets the native text, but onDraw clears it again.
     */
    public void setLocalisedString(String text) {
        mLocalizedText = getLocalizedString(text);
        setText(mLocalizedText);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For w = 200 the text is drawn centered at x = 100, matching the paint's CENTER
        // alignment.
        super.onSizeChanged(w, h, oldw, oldh);

        /**
         *            Text is center justified
         */
        mX = ((float) w) * 0.5f;
    }
}
