/*
 * Sits between a DairyDetailView and a DiaryDetailInteractorImpl, passing itself as the
 * interactor's listener and forwarding every listener callback to the view unchanged.
 */
package com.fenmelin.diaryDetail;

import android.content.Context;

import com.fenmelin.bean.DairyBean;
import com.fenmelin.bean.UserBean;

public class DiaryDetailPresenterImpl implements DiaryDetailPresenter, onDiaryDetailFinishListener {

    private DairyDetailView dairyDetailView;
    private DiaryDetailInteractor diaryDetailInteractor;

    public DiaryDetailPresenterImpl(DairyDetailView diaryDetailView) {
        this.dairyDetailView = diaryDetailView;
        // Created here rather than passed in, so each presenter uses its own
        // DiaryDetailInteractorImpl.
        diaryDetailInteractor = new DiaryDetailInteractorImpl();
    }


    @Override
    public void onPressDeleteDiaryDetailHistory(Context context, UserBean userBean, DairyBean beanDairy, int position) {
        // Passing this routes progress, error and result callbacks back through the forwarding
        // methods below.
        diaryDetailInteractor.onPressDeleteDiaryDetailHistory(context, userBean, beanDairy, position, this);
    }

    @Override
    public void onValidationError(String msg) {
        dairyDetailView.onValidationError(msg);
    }

    @Override
    public void onShowProgress() {
        dairyDetailView.showProgress();
    }

    @Override
    public void onHideProgress() {
        dairyDetailView.hideProgress();
    }

    @Override
    public void onSuccessOfDelete(int position) {
        dairyDetailView.onSuccessOfDelete(position);
    }

    @Override
    public void onFailure(String msg) {
        dairyDetailView.onFailure(msg);
    }
}
