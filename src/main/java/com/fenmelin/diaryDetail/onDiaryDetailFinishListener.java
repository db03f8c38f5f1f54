/*
 * Callbacks the interactor raises during a delete; DiaryDetailPresenterImpl implements them and
 * forwards each to the view.
 */
package com.fenmelin.diaryDetail;

public interface onDiaryDetailFinishListener {

    void onValidationError(String message);
    void onShowProgress();
    void onHideProgress();
    void onSuccessOfDelete(int position);
    void onFailure(String msg);
}
