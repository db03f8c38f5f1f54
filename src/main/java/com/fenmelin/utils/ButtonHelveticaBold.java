/*
 * A button that draws text in a bundled bold condensed font. Any background set through
 * setBackgroundDrawable is wrapped in a layer drawable that darkens when pressed and fades when
 * disabled. Each constructor loads the font. The wrapper rereads the enabled and pressed flags on
 * every state change, so the button's own state drives how the background looks.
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

public class ButtonHelveticaBold extends AppCompatButton {

    public ButtonHelveticaBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ButtonHelveticaBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonHelveticaBold(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Font loading is skipped in the layout editor preview.
        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"font/helvetica_condensed_bold.ttf");
            setTypeface(tf);
        }
    }

    /** Hook the background setting to the pressed filter */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Every background passed here is wrapped, so the press and disabled effects apply to
        // whatever drawable is set.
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

            // An enabled view lists state_enabled in the array, so its absence means disabled; a
            // press on a disabled button falls into the disabled branch below.
            for (int state : states)
                if (state == android.R.attr.state_enabled)
                    enabled = true;
                else if (state == android.R.attr.state_pressed)
                    pressed = true;

            // mutate gives this drawable its own state before the filter and alpha change, so
            // drawables sharing the same constant state are not tinted too.
            mutate();
            // Reset to opaque first, so a fade left from an earlier disabled state does not carry
            // over.
            setAlpha(255);
            // LightingColorFilter(LTGRAY, 1) multiplies each colour channel by 0xCC/0xFF and adds
            // 1, e.g. a channel of 255 becomes 205, which darkens the press.
            if (enabled && pressed)
                setColorFilter(_pressedFilter);
            else if (!enabled) {
                setColorFilter(null);
                // An alpha of 100 out of 255 leaves the background about 39% opaque.
                setAlpha(_disabledAlpha);
            } else
                setColorFilter(null);

            invalidateSelf();

            return super.onStateChange(states);
        }

        @Override
        public boolean isStateful() {
            // Reporting stateful makes the view pass its drawable state here; otherwise
            // onStateChange would not run on press or enable changes.
            return true;
        }
    }
}
