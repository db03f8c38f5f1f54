/*
 * Receives fingerprint authentication results for an activity. startAuth begins a scan with a
 * fresh cancellation signal, and stopAuth cancels it. Error, help and failed-attempt callbacks
 * write a message into the activity's errorText view. On a match the handler tells the listener
 * given to setmCallback and finishes the activity. So the context must be an AppCompatActivity
 * whose layout has errorText, and setmCallback must be called before a finger can match.
 */
package com.fenmelin.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.fenmelin.R;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private Context context;
    private CancellationSignal cancellationSignal;

    /**
     * Receives true on a successful match; onAuthenticationSucceeded uses it without a null check,
     * so it must be set first.
     */
    OnHeadlineSelectedListener mCallback;
    // Constructor
    public FingerprintHandler(Context mContext) {
        context = mContext;
    }


    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

        // Created before the permission check, so stopAuth still finds a signal to cancel even
        // when authenticate is never reached.
        cancellationSignal = new CancellationSignal();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Flags are 0 and the handler is null, so FingerprintManager delivers the callbacks below
        // on the main looper, where updating the TextView is allowed.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);

    }

    public void stopAuth() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Clearing the reference makes a repeated stopAuth call a no-op.
            cancellationSignal = null;
        }
    }


    // FingerprintManager.AuthenticationCallback overrides

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {

        update("Fingerprint Authentication error\n" + errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        update("Fingerprint Authentication help\n" + helpString);
    }

    @Override
    public void onAuthenticationFailed() {

        update("Fingerprint Authentication failed.");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

        mCallback.onArticleSelected(true);
        ((Activity)context).finish();

    }


    public void setmCallback(OnHeadlineSelectedListener listener){
        mCallback = listener;
    }
    private void update(String e){
        // Looks the view up in the activity's current layout on every message rather than caching
        // it.
        TextView textView = ((AppCompatActivity)context).findViewById(R.id.errorText);
        textView.setText(e);
    }

    // Notified when fingerprint authentication succeeds
    public interface OnHeadlineSelectedListener {
        void onArticleSelected(Boolean b);
    }
}
