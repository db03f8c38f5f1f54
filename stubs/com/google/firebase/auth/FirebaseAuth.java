// Stand-in for Firebase Authentication, written for this project: email and password accounts kept
// in memory for the life of the process. Results come as Tasks completed on the main looper; no
// mail is ever sent.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String UID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    // For tests: forgets every account and signs out.
    public static void resetForTests() {
        synchronized (INSTANCE) {
            INSTANCE.accounts.clear();
            INSTANCE.currentUser = null;
        }
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // An empty email becomes an account here and any text passes as an address, whereas
        // Firebase throws IllegalArgumentException on an empty argument and fails a badly
        // formatted address with FirebaseAuthInvalidCredentialsException.
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (password.length() < 6) {
            return failed(new FirebaseAuthWeakPasswordException("The password must be at least 6 characters long."));
        }
        if (accounts.containsKey(key)) {
            return failed(new FirebaseAuthUserCollisionException("This email address is already used by another account."));
        }
        String uid;
        do {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 28; i++) builder.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
            uid = builder.toString();
        } while (hasUid(uid));
        FirebaseUser user = new FirebaseUser(uid, key, password, System.currentTimeMillis());
        accounts.put(key, user);
        currentUser = user;
        return succeeded(new AuthResult(user));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // Empty arguments just fail the lookup or the password check here, where Firebase throws
        // IllegalArgumentException before making any Task.
        FirebaseUser user = accounts.get(email.trim().toLowerCase(Locale.ROOT));
        if (user == null) {
            return failed(new FirebaseAuthInvalidUserException("There is no account with this email address."));
        }
        if (!user.password.equals(password)) {
            return failed(new FirebaseAuthInvalidCredentialsException("The password is wrong."));
        }
        currentUser = user;
        return succeeded(new AuthResult(user));
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(email.trim().toLowerCase(Locale.ROOT))) {
            return failed(new FirebaseAuthInvalidUserException("There is no account with this email address."));
        }
        return succeeded(null);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private boolean hasUid(String uid) {
        for (FirebaseUser user : accounts.values()) {
            if (user.getUid().equals(uid)) return true;
        }
        return false;
    }

    static <T> Task<T> succeeded(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(result));
        return source.getTask();
    }

    static <T> Task<T> failed(Exception exception) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setException(exception));
        return source.getTask();
    }
}
