/*
 * Presenter for the sign-up screen. A sign-up press goes to a new IntroInteractorImpl with this
 * object as its listener. Each listener callback is then passed on unchanged to the IntroView
 * given to the constructor, with the progress callbacks mapped to showProgress and hideProgress.
 */
package com.fenmelin.intro;

import android.content.Context;

import com.fenmelin.bean.UserBean;

public class IntroPresenterImpl implements IntroPresenter, OnIntroFinishListener {

    private IntroView introView;
    private IntroInteractor introInteractor;

    public IntroPresenterImpl(IntroView introView) {
        this.introView = introView;
        introInteractor = new IntroInteractorImpl();
    }

    @Override
    public void onPressSignUpBtn(Context context, UserBean bean) {
        // Passing this means every result comes back through the callbacks below, which reach
        // introView.
        introInteractor.onPressSignUpBtn(context, bean, this);
    }

    @Override
    public void onValidationError(String error) {
        introView.onValidationError(error);
    }

    @Override
    public void onConnectionError(String error) {
        introView.onConnectionError(error);
    }

    @Override
    public void onSuccess(UserBean bean) {
        introView.onSuccess(bean);
    }

    @Override
    public void onFailure(String error) {
        introView.onFailure(error);
    }

    @Override
    public void onShowProgress() {
        introView.showProgress();
    }

    @Override
    public void onHideProgress() {
        introView.hideProgress();
    }
}
