/*
 * Contract for saving and deleting training entries; every outcome, errors included, reaches the
 * listener rather than a return value.
 */
package com.fenmelin.training;

import android.content.Context;

import com.fenmelin.bean.TrainingBean;
import com.fenmelin.bean.UserBean;

import java.util.Calendar;

/**
 * Writes and deletes training entries and reports through the given listener.
 */
public interface TrainingInteractor {

    void onPressAddTraining(Context context, UserBean userBean, Calendar logDate, String hours, String minutes, int smileyRate, String intensity, double training, double lifestyle, long timestamp, OnTrainingFinishListener listener);

    /**
     * position is handed back unchanged in onSuccessOfDelete.
     */
    void onPressDeleteTraiingHistory(Context context, UserBean userBean, TrainingBean trainingBean, int position, OnTrainingFinishListener listener);
}
