// Stand-in for the Firebase Realtime Database query, written for this project: orders and filters
// the children of one location of the in-memory tree (see Repo).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    private static final String BY_VALUE = "$value";

    final String[] segments;
    private final String orderBy;
    private final Object equalTo;

    Query(String[] segments, String orderBy, Object equalTo) {
        this.segments = segments;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    DatabaseReference ref() {
        return new DatabaseReference(segments);
    }

    public Query orderByChild(String path) {
        // A second orderBy call silently replaces the first here, whereas Firebase throws
        // IllegalArgumentException when orderBy calls are combined.
        return new Query(segments, path, equalTo);
    }

    public Query orderByValue() {
        return new Query(segments, BY_VALUE, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(segments, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Repo.INSTANCE.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Repo.INSTANCE.addListener(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        Repo.INSTANCE.removeListener(this, listener);
    }

    // The children that pass equalTo, in the query's order; null when none is left.
    Object filter(Object node) {
        if (orderBy == null) return node;
        if (!(node instanceof Map)) return null;
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            @SuppressWarnings("unchecked") Map.Entry<String, Object> child = (Map.Entry<String, Object>) entry;
            if (equalTo == null || equalTo.equals(sortValue(child.getValue()))) entries.add(child);
        }
        entries.sort((a, b) -> {
            int byValue = compare(sortValue(a.getValue()), sortValue(b.getValue()));
            return byValue != 0 ? byValue : Repo.KEY_ORDER.compare(a.getKey(), b.getKey());
        });
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) result.put(entry.getKey(), entry.getValue());
        return result.isEmpty() ? null : result;
    }

    private Object sortValue(Object child) {
        return BY_VALUE.equals(orderBy) ? child : Repo.childOf(child, Repo.split(orderBy));
    }

    // Firebase value order: missing, false, true, numbers, text, then objects.
    private static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) return rank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }
}
