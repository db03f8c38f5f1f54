/*
 * A button that draws text in a bundled light condensed font. Any background set through
 * setBackgroundDrawable is wrapped in a layer drawable that darkens while pressed and fades while
 * disabled. The constructors only load the font. The wrapper recomputes its filter and alpha from
 * the enabled and pressed flags each time the view's state changes.
 */
package com.fenmelin.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonHelveticaLight extends AppCompatButton {

    public ButtonHelveticaLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ButtonHelveticaLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonHelveticaLight(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The asset font is not loaded in the layout editor preview.
        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"font/Helvetica-Condensed-Light.otf");
            setTypeface(tf);
        }
    }

    /** Hook the background setting to the pressed filter */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Wrapping happens for every background given here, so the state effects follow any
        // drawable later assigned.
        super.setBackgroundDrawable(new SAutoBgButtonBackgroundDrawable(background));
    }


    /** Special drawable that uses the pressed filter instead of the regular one */
    protected class SAutoBgButtonBackgroundDrawable extends LayerDrawable {
        /** The light filter for the pressed state */
        protected ColorFilter _pressedFilter = new LightingColorFilter(Color.LTGRAY, 1);
        /** The filter alpha when the button is disabled */
        protected int _disabledAlpha = 100;

        public SAutoBgButtonBackgroundDrawable(Drawable d) {
            super(new Drawable[] { d });
        }

        @Override
        protected boolean onStateChange(int[] states) {
            boolean enabled = false;
            boolean pressed = false;

            // Enabled views carry state_enabled in the array; when it is missing the button counts
            // as disabled, whether pressed or not.
            for (int state : states)
                if (state == android.R.attr.state_enabled)
                    enabled = true;
                else if (state == android.R.attr.state_pressed)
                    pressed = true;

            // mutate separates this drawable's state before tinting, so other drawables built from
            // the same constant state keep their colours.
            mutate();
            // Alpha returns to fully opaque before the checks, so leaving the disabled state
            // removes the fade.
            setAlpha(255);
            // The pressed filter scales each channel by 0xCC/0xFF and adds 1, e.g. 255 becomes
            // 205.
            if (enabled && pressed)
                setColorFilter(_pressedFilter);
            else if (!enabled) {
                setColorFilter(null);
                // 100 of 255 alpha keeps roughly 39% opacity for a disabled button.
                setAlpha(_disabledAlpha);
            } else
                setColorFilter(null);

            invalidateSelf();

            return super.onStateChange(states);
        }

        @Override
        public boolean isStateful() {
            // Without reporting stateful, the view would not forward its state, and pressing would
            // leave the background unchanged.
            return true;
        }
    }
}
