/*
 * Contract for saving the finished intro profile, reporting through OnIntroFinishListener.
 */
package com.fenmelin.intro;

import android.content.Context;

import com.fenmelin.bean.UserBean;

public interface IntroInteractor {
     void onPressSignUpBtn(Context context, UserBean userBean, OnIntroFinishListener listener);

}
