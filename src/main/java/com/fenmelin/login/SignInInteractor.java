/*
 * Runs a sign-in with email, password and a save-password int, reporting back through
 * OnSignInFinishListener.
 */
package com.fenmelin.login;

import android.content.Context;

public interface SignInInteractor {

    void onPressSignInBtn(Context context, String email, String pwd, int isSavePwd, OnSignInFinishListener onSignInFinishListener);

}
