/*
 * Sets a font loaded from the app's assets in every constructor, so the font applies whether the
 * edit text is inflated from XML or built in code.
 */
package com.fenmelin.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that uses a bundled light font.
 */
public class EditTextHelveticaLight extends AppCompatEditText {

    public EditTextHelveticaLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EditTextHelveticaLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextHelveticaLight(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The layout preview runs in edit mode, so the asset font is not loaded there.
        if (!isInEditMode()) {
            // The font is loaded again for each view. If the asset file is missing,
            // createFromAsset throws and inflation fails.
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"font/Helvetica-Condensed-Light.otf");
            setTypeface(tf);
        }
    }
}
