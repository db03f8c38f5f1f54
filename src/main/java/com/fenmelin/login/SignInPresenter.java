package com.fenmelin.login;

import android.content.Context;

/**
 * Entry point from the view for a sign-in attempt.
 */
public interface SignInPresenter {
    /**
     * Event from user for sign in user criteria
     */
	void onPressSignInBtn(Context context, String email, String password, int isSavePwd);
}
