/*
 * Carries a liveness check's outcome back to the caller as a Serializable extra: whether it
 * passed, a message, and the path of the image file.
 */
package com.selmenex.livenesscheck.bean;

import java.io.Serializable;

/**
 * The outcome LivenessActivity returns under the extra "liveness_result".
 */
public class LivenessResultInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String message;
    private String imageFilePath;
    /**
     * Defaults to false, so a result never marked successful reads as a failure.
     */
    private boolean success;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
