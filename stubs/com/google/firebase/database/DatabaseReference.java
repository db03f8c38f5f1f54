// Stand-in for the Firebase Realtime Database reference, written for this project: reads and writes
// one location of the in-memory tree (see Repo). Writes apply at once; their Tasks and callbacks
// complete on the main looper, after the listeners have been told.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(String[] segments) {
        super(segments, null, null);
    }

    public DatabaseReference child(String path) {
        String[] rel = Repo.split(path);
        String[] joined = new String[segments.length + rel.length];
        System.arraycopy(segments, 0, joined, 0, segments.length);
        System.arraycopy(rel, 0, joined, segments.length, rel.length);
        return new DatabaseReference(joined);
    }

    public DatabaseReference push() {
        return child(Repo.INSTANCE.nextPushKey());
    }

    public String getKey() {
        return segments.length == 0 ? null : segments[segments.length - 1];
    }

    public Task<Void> setValue(Object value) {
        return write(Collections.singletonMap("", Mapper.toTree(value)));
    }

    // Keys may be paths below this location.
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            values.put(entry.getKey(), Mapper.toTree(entry.getValue()));
        }
        return write(values);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(CompletionListener listener) {
        removeValue();
        Repo.post(() -> listener.onComplete(null, this));
    }

    /**
     * This does nothing here, while in Firebase it keeps this location cached and synced even
     * without listeners.
     */
    public void keepSynced(boolean keepSynced) {
    }

    private Task<Void> write(Map<String, Object> values) {
        Repo.INSTANCE.write(segments, values);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Repo.post(() -> source.setResult(null));
        return source.getTask();
    }
}
