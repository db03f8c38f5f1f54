/*
 * Presenter entry for submitting the finished profile; unlike the interactor, no listener is
 * passed.
 */
package com.fenmelin.intro;

import android.content.Context;

import com.fenmelin.bean.UserBean;

public interface IntroPresenter {
     void onPressSignUpBtn(Context context, UserBean userBean);

}
