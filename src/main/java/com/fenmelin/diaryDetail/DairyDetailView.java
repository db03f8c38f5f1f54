/*
 * Callbacks a diary detail screen implements to show progress, errors and completed deletions.
 */
package com.fenmelin.diaryDetail;

public interface DairyDetailView {

    void onValidationError(String message);
    void showProgress();
    void hideProgress();

    void onSuccessOfDelete(int position);
    void onFailure(String msg);
}
