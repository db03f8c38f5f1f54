package com.fenmelin.api;

/**
 * Callback for API calls.
 */
public interface DataObserver {
    void onSuccess(Object object);

    /**
     * error_code is an HTTP status, 100 when there was no response, 1 when an exception was
     * thrown, or 200 when the device is offline.
     */
    void onFailure(String msg, int error_code);
}
