/*
 * Contract for running one sign-up attempt and reporting every outcome to the given
 * OnSignUpFinishListener.
 */
package com.fenmelin.signup;

import android.content.Context;

public interface SignUpInteractor {

    void onPressSignUpBtn(Context context, String fname, String lname, String email, String pwd, String confirmPwd, int isEnableFingerPrint, int isSavePwd, OnSignUpFinishListener listener );

}
