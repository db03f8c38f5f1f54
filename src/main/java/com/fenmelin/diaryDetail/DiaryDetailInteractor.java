/*
 * Contract for deleting one diary entry, reporting network errors, progress, success and failure
 * to the given listener.
 */
package com.fenmelin.diaryDetail;

import android.content.Context;

import com.fenmelin.bean.DairyBean;
import com.fenmelin.bean.UserBean;

public interface DiaryDetailInteractor {

    void onPressDeleteDiaryDetailHistory(Context context, UserBean userBean, DairyBean beanDairy, int position, onDiaryDetailFinishListener listener);

}
