package com.selmenex.livenesscheck.network;

/**
 * Start and end of the licence check of JYLiveness.init, on the thread that first built the
 * NetworkController.
 */
public interface NetworkRequestCallback {
    void startRequest();

    void endRequest(boolean isSuccess, String message);
}
