// Stand-in for the Firebase Realtime Database snapshot, written for this project: an unchanging view
// of one location of the in-memory tree (see Repo) at the time it was taken.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public Object getValue() {
        // An object node always comes back as a HashMap here, while Firebase gives a List when the
        // keys are mostly consecutive indices 0, 1, 2.
        return Mapper.plain(node);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) Mapper.fromTree(node, type);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> indicator) {
        ParameterizedType type = (ParameterizedType) indicator.getClass().getGenericSuperclass();
        return (T) Mapper.fromTree(node, type.getActualTypeArguments()[0]);
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), Repo.childOf(node, Repo.split(path)));
    }

    public boolean hasChild(String path) {
        return Repo.childOf(node, Repo.split(path)) != null;
    }

    public boolean hasChildren() {
        return node instanceof Map;
    }

    public boolean exists() {
        return node != null;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }
}
