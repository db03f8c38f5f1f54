/*
 * Connects a SignUpView to a SignUpInteractorImpl. It forwards each sign-up request with itself as
 * the listener and relays every listener callback one-to-one to the view, mapping onShowProgress
 * and onHideProgress to showProgress and hideProgress. It holds no state besides these two
 * references.
 */
package com.fenmelin.signup;

import android.content.Context;

import com.fenmelin.bean.SportsBean;
import com.fenmelin.bean.UserBean;

import java.util.ArrayList;

public class SignUpPresenterImpl implements SignUpPresenter, OnSignUpFinishListener {

    private SignUpView signUpView;
    private SignUpInteractor signUpInteractor;

    public SignUpPresenterImpl(SignUpView signUpView) {
        this.signUpView = signUpView;
        // Each presenter creates its own interactor, so it is tied to one view for its lifetime.
        this.signUpInteractor = new SignUpInteractorImpl();
    }

    @Override
    public void onPressSignUpBtn(Context context, String fname, String lname, String email, String pwd, String confirmPwd,int isEnableFingerPrint, int isSavePwd) {
        // Passing this means every result, including those from the asynchronous Firebase
        // callbacks, reaches the view through this presenter.
        this.signUpInteractor.onPressSignUpBtn(context, fname, lname, email, pwd, confirmPwd,isEnableFingerPrint, isSavePwd, this);
    }

    @Override
    public void onValidationError(String msg) {
        this.signUpView.onValidationError(msg);
    }

    @Override
    public void onConnectionError(String msg) {
        this.signUpView.onConnectionError(msg);
    }

    @Override
    public void onSuccess(UserBean userBean, ArrayList<SportsBean> sportsList) {
        this.signUpView.onSuccess(userBean, sportsList);
    }

    @Override
    public void onFailure(String msg) {
        this.signUpView.onFailure(msg);
    }

    @Override
    public void onShowProgress() {
        this.signUpView.showProgress();
    }

    @Override
    public void onHideProgress() {
        this.signUpView.hideProgress();
    }
}
