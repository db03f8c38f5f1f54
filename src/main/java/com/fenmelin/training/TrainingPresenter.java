/*
 * Declares the training screen's save and delete actions. Neither returns anything, so the outcome
 * arrives later through the view.
 */
package com.fenmelin.training;

import android.content.Context;

import com.fenmelin.bean.TrainingBean;
import com.fenmelin.bean.UserBean;

import java.util.Calendar;

/**
 * Calls the training screens make; results come back through TrainingView.
 */
public interface TrainingPresenter {

    /**
     * hours and minutes are the typed texts, intensity the shown rating (3 to 10), training and
     * lifestyle the scores stored with the entry and timestamp its currenttime.
     */
    void onPressAddTraining(Context context, UserBean userBean, Calendar logDate, String hours, String minutes, int smileyRate, String intensity, double training, double lifestyle, long timestamp);

    /**
     * position marks the row to remove; the interactor returns it unchanged once the delete
     * succeeds.
     */
    void onPressDeleteTrainingHistory(Context context, UserBean userBean, TrainingBean trainingBean, int position);
}
