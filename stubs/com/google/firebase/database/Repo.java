// Stand-in for the Firebase Realtime Database, written for this project: the in-memory JSON tree of
// the process, its listeners and its push keys. Nodes are maps (sorted by key), String, Long,
// Double or Boolean; a published node is never changed, a write copies the maps on its path.
package com.google.firebase.database;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class Repo {

    static final Repo INSTANCE = new Repo();
    private static final String SEED = "database.json";
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    // Firebase key order: keys that read as 32-bit integers first, by number, then the others as text.
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a);
        Integer ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private final List<Registration> registrations = new ArrayList<>();
    private Object root;
    private boolean loaded;
    private long pushCount;

    static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean single;
        boolean started;
        boolean removed;
        Object last;

        Registration(Query query, ValueEventListener listener, boolean single) {
            this.query = query;
            this.listener = listener;
            this.single = single;
        }
    }

    static Map<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        return parts.toArray(new String[0]);
    }

    static Object childOf(Object node, String[] path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    synchronized void ensureLoaded() {
        if (!loaded) reset();
    }

    // Drops every listener and reloads the seed file from the app's assets.
    synchronized void reset() {
        loaded = true;
        for (Registration registration : registrations) registration.removed = true;
        registrations.clear();
        root = null;
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            try (InputStream in = app.getAssets().open(SEED)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                root = fromJson(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            Log.e("FirebaseDatabase", "seed " + SEED + " not loaded", e);
        }
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> node = newNode();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = fromJson(object.get(key));
                if (value != null) node.put(key, value);
            }
            return node.isEmpty() ? null : node;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            Map<String, Object> node = newNode();
            for (int i = 0; i < array.length(); i++) {
                Object value = fromJson(array.get(i));
                if (value != null) node.put(String.valueOf(i), value);
            }
            return node.isEmpty() ? null : node;
        }
        if (json == JSONObject.NULL) return null;
        return Mapper.toTree(json);
    }

    // Applies every (path, tree value) pair as one write, then tells the listeners.
    void write(String[] base, Map<String, Object> values) {
        synchronized (this) {
            ensureLoaded();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                String[] rel = split(entry.getKey());
                String[] path = new String[base.length + rel.length];
                System.arraycopy(base, 0, path, 0, base.length);
                System.arraycopy(rel, 0, path, base.length, rel.length);
                root = setIn(root, path, 0, entry.getValue());
            }
        }
        post(this::dispatch);
    }

    private static Object setIn(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        Map<String, Object> copy = newNode();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) entry.getKey(), entry.getValue());
            }
        }
        Object child = setIn(copy.get(path[i]), path, i + 1, value);
        if (child == null) copy.remove(path[i]);
        else copy.put(path[i], child);
        return copy.isEmpty() ? null : copy;
    }

    synchronized String nextPushKey() {
        StringBuilder key = new StringBuilder();
        long time = System.currentTimeMillis();
        for (int i = 7; i >= 0; i--) key.append(PUSH_CHARS.charAt((int) ((time >> (6 * i)) & 63)));
        // Real push keys end in 12 random characters, bumped within one millisecond; here they end
        // in a per-process counter.
        long count = pushCount++;
        for (int i = 11; i >= 0; i--) key.append(PUSH_CHARS.charAt((int) ((count >> (6 * i)) & 63)));
        return key.toString();
    }

    void addListener(Query query, ValueEventListener listener, boolean single) {
        Registration registration = new Registration(query, listener, single);
        synchronized (this) {
            ensureLoaded();
            registrations.add(registration);
        }
        post(() -> deliver(registration, true));
    }

    synchronized void removeListener(Query query, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && Arrays.equals(registration.query.segments, query.segments)) {
                registration.removed = true;
                it.remove();
            }
        }
    }

    private void dispatch() {
        List<Registration> current;
        synchronized (this) {
            current = new ArrayList<>(registrations);
        }
        for (Registration registration : current) deliver(registration, false);
    }

    // Runs on the main looper: the first call gives the current value, later ones only a changed value.
    private void deliver(Registration registration, boolean initial) {
        Object value;
        synchronized (this) {
            if (registration.removed || initial == registration.started) return;
            value = registration.query.filter(childOf(root, registration.query.segments));
            if (!initial && Objects.equals(value, registration.last)) return;
            registration.started = true;
            registration.last = value;
            if (registration.single) {
                registration.removed = true;
                registrations.remove(registration);
            }
        }
        // Only onDataChange is ever called, since there are no security rules here; onCancelled,
        // which the real database calls when a read is denied, never fires.
        registration.listener.onDataChange(new DataSnapshot(registration.query.ref(), value));
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Integer asInt(String key) {
        char first = key.isEmpty() ? 'x' : key.charAt(0);
        if ((first != '-' && (first < '0' || first > '9')) || !key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) return null;
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
