// Stand-in for the Firebase Storage upload, written for this project: an upload that has already
// succeeded or failed, reported to its listeners on the main looper.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class UploadTask {

    /**
     * Empty here; the real snapshot also gives the byte counts, metadata and reference of the
     * upload.
     */
    public static class TaskSnapshot {
    }

    private final Task<TaskSnapshot> task;

    UploadTask(TaskSnapshot snapshot, Exception failure) {
        TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null) source.setResult(snapshot);
            else source.setException(failure);
        });
        task = source.getTask();
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }
}
