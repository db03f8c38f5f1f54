/*
 * Sets a bold font loaded from the app's assets in each constructor, so the text view looks the
 * same however it is created.
 */
package com.fenmelin.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that uses a bundled bold font.
 */
public class TextViewHelveticaBold extends AppCompatTextView {

    public TextViewHelveticaBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewHelveticaBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewHelveticaBold(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The layout preview runs in edit mode, so the asset font is not loaded there.
        if (!isInEditMode()) {
            // This view uses a different asset file from the light views, and that file is a .ttf.
            // A missing file makes createFromAsset throw during construction.
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"font/helvetica_condensed_bold.ttf");
            setTypeface(tf);
        }
    }
}
