/*
 * Connects the sign-in view to the interactor. A button press goes down to SignInInteractorImpl
 * with the presenter itself as the completion listener, and each listener callback is passed on to
 * a method on the view.
 */
package com.fenmelin.login;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.fenmelin.bean.SportsBean;
import com.fenmelin.bean.UserBean;

import java.util.ArrayList;

/**
 * SignIn presenter implementation
 */

public class SignInPresenterImpl implements SignInPresenter, OnSignInFinishListener {
    private SignInView signInView;
    private SignInInteractor signInInteractor;

    public SignInPresenterImpl(SignInView signInView) {
        this.signInView = signInView;
        // The interactor is created here rather than passed in, so each presenter owns its own
        // SignInInteractorImpl.
        signInInteractor = new SignInInteractorImpl();
    }

    @Override
    public void onPressSignInBtn(Context context, String email, String password, int isSavePwd) {
        signInInteractor.onPressSignInBtn(context, email, password, isSavePwd, this);
    }

    @Override
    public void onValidationError(String message) {

        signInView.onValidationError(message);
    }

    /**
     * Connection errors reach the view through onValidationError, the same callback used for input
     * errors.
     */
    @Override
    public void onConnectionError(String message) {
        signInView.onValidationError(message);
    }

    @Override
    public void onSuccess(UserBean userBean, boolean isProfileCompleted, DataSnapshot dataSnapshot, ArrayList<SportsBean> sportsBeanArrayList) {
        signInView.onSuccess(userBean, isProfileCompleted, dataSnapshot, sportsBeanArrayList);
    }

    @Override
    public void onFailure(String failureStr) {
        signInView.onFailure(failureStr);
    }

    /**
     * Progress events map directly to showProgress and hideProgress, and the interactor decides
     * the order in which they arrive.
     */
    @Override
    public void onShowProgress() {
        signInView.showProgress();
    }

    @Override
    public void onHideProgress() {
        signInView.hideProgress();
    }
}
