/*
 * A single-method callback, so callers can pass a lambda.
 */
package com.fenmelin.component;

/**
 * Called when the user closes a tutorial pop-up with its "got it" button.
 */
public interface OnPopupGotItListener {
    void onGotItClick();
}
