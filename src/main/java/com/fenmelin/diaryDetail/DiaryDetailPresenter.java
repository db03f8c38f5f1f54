/*
 * Entry point the diary detail screen calls to delete an entry at a list position.
 */
package com.fenmelin.diaryDetail;

import android.content.Context;

import com.fenmelin.bean.DairyBean;
import com.fenmelin.bean.UserBean;

public interface DiaryDetailPresenter {

    void onPressDeleteDiaryDetailHistory(Context context, UserBean userBean, DairyBean beanDairy, int position);

}
