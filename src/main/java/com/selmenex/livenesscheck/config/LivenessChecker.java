/*
 * Runs a camera-driven liveness check made of ordered face-action steps. start() checks the stored
 * license, builds the step list from DetectionConfig, creates the detection engine with this
 * object as its callback and starts an "inference" worker thread. onPreviewFrame then hands each
 * camera frame to that thread, which turns it into a cropped, rotated 240-pixel bitmap for the
 * engine. The engine answers through onResult, which filters out unusable faces, sends tips and
 * frame updates, and checks the current step in handleStepResult. The step index moves only when
 * the owner calls nextStep(), while startTimeout() and stop() limit the run in time and shut the
 * worker down.
 */
package com.selmenex.livenesscheck.config;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.belremex.livecheck.LivenessDetector;
import com.belremex.livecheck.env.ImageUtils;
import com.belremex.livecheck.tracking.FaceDetectionResult;
import com.selmenex.livenesscheck.R;
import com.selmenex.livenesscheck.bean.DetectionStepInfo;
import com.selmenex.livenesscheck.util.CameraController;
import com.selmenex.livenesscheck.utils.CryptoUtils;
import com.selmenex.livenesscheck.util.LogUtils;
import com.selmenex.livenesscheck.utils.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LivenessChecker implements LivenessDetector.ResultCallback {

    protected int previewWidth = 0;
    protected int previewHeight = 0;

    /**
     * Index into detectionSteps of the step being checked; each method that reads it first clamps
     * it to the last index.
     */
    private int stepIndex = 0;
    /**
     * True while a frame is queued or being processed on the worker thread; later preview frames
     * are dropped until it is reset.
     */
    private boolean processing = false;
    private boolean paused = false;
    /**
     * Set by the first valid engine result. Until then the engine is fed step type -1, and
     * isFaceValid also applies the face-presence and blur checks.
     */
    private boolean firstFrameSeen = false;
    private DetectionConfig config;
    private Activity activity;
    /**
     * ARGB buffer sized from the first preview frame and reused for every later frame.
     */
    private int[] pixels = null;
    private LivenessDetector engine;
    private DetectionListener listener;
    private ArrayList<Integer> detectionSteps;
    private TickListener tickListener;
    private CountDownTimer timeoutTimer;
    private Bitmap fullBitmap = null;
    private Bitmap cropBitmap = null;
    /**
     * Side length in pixels of the square bitmap given to the engine.
     */
    private static final int TARGET_SIZE = 240;
    /**
     * Latest YUV-to-ARGB conversion, run on demand by fetchPixels on the worker thread.
     */
    private Runnable pendingFrame;
    private HandlerThread handlerThread;
    private Handler handler;

    public LivenessChecker(Activity activity, DetectionConfig config) {
        this.activity = activity;
        this.config = config;
        // Without a config the Builder defaults apply: four shuffled steps and a 10000 ms timeout.
        if (this.config == null) {
            this.config = new DetectionConfig.Builder().build();
        }
    }

    /**
     * folderPath names a folder. Files already directly inside it are deleted first. The PNG is
     * named from the local time to the second, in the form yyyyMMdd_HHmmss.png. Returns its
     * absolute path, or null if any exception occurs.
     */
    private String saveBitmap(Bitmap bitmap, String folderPath) {
        try {
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            } else {
                File[] files = folder.listFiles();
                if (!(files == null || files.length <= 0)) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String date = dateFormat.format(new Date());
            String fileName = date + ".png";
            File fileImage = new File(folder, fileName);
            if (fileImage.exists()) {
                fileImage.delete();
            }
            try (FileOutputStream out = new FileOutputStream(fileImage)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
            return fileImage.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decides whether this result shows the current step's action. If the last step passes,
     * success is reported through onResult; if an earlier step passes, onStepProgress is called
     * and stepIndex is left unchanged. For each step type except 0, a headShake of 1 or 2 fails
     * the whole check. Example: steps [2, 0] at index 0 with mouthOpen 1 and headShake 0 give
     * onStepProgress(result, 0).
     */
    private void handleStepResult(FaceDetectionResult result) {

        if (stepIndex >= detectionSteps.size()) {
            stepIndex = detectionSteps.size() - 1;
        }

        int currentType = detectionSteps.get(stepIndex);
        boolean isCurrentStepPassed = false;
        boolean isFailed = false;

        switch (currentType) {
            case 0: // shake head
                if (result.headShake == 1 || result.headShake == 2) {
                    isCurrentStepPassed = true;
                }
                break;
            // Nodding only counts while mouthOpen is 0.
            case 1: // nod head
                if (result.headShake == 1 || result.headShake == 2) {
                    isFailed = true;
                } else if ((result.headNod == 2 || result.headNod == 1) && result.mouthOpen == 0) {
                    isCurrentStepPassed = true;
                }
                break;
            case 2: // open mouth
                if (result.headShake == 1 || result.headShake == 2) {
                    isFailed = true;
                } else if (result.mouthOpen == 1) {
                    isCurrentStepPassed = true;
                }
                break;
            case 3: // close eye
                if (result.headShake == 1 || result.headShake == 2) {
                    isFailed = true;
                } else if (result.leftEye == 0 && result.rightEye == 0 && result.headNod == 0) {
                    isCurrentStepPassed = true;
                }
                break;
        }

        if (isCurrentStepPassed && listener != null) {
            if (stepIndex == detectionSteps.size() - 1) {
                listener.onResult(activity.getString(R.string.verify_success), true);
            } else {
                listener.onStepProgress(result, stepIndex);
            }
        }

        //多动作
        if (isFailed && listener != null) {
            listener.onTip(activity.getString(R.string.liveness_detection_failed_action_blend));
            listener.onResult(activity.getString(R.string.liveness_detection_failed_action_blend), false);
        }
    }

    /**
     * Distance is checked on every frame, face presence and blur only until the first valid frame.
     * Because && stops at the first false, at most one of the distance, face and blur tips is sent
     * per frame.
     */
    private boolean isFaceValid(FaceDetectionResult result) {
        return (isFaceDistanceOk(result))
                && (firstFrameSeen ||
                (hasFaceDetected(result) && isPoseValid(result) && isNotBlurred(result)));
    }

    private boolean hasFaceDetected(FaceDetectionResult result) {
        if (result == null) return false;
        // Accepted only when both headShake and headNod are 0; any other pair sends the
        // face-not-found tip.
        if (result.headShake == 0 && result.headNod == 0) {
            return true;
        } else {
            if (listener != null) {
                listener.onTip(activity.getString(R.string.face_not_found));
            }
            return false;
        }
    }

    private boolean isPoseValid(FaceDetectionResult result) {
        return true;
    }

    private boolean isNotBlurred(FaceDetectionResult result) {
        if (result.blur == 1) {
            if (listener != null) {
                listener.onTip(activity.getString(R.string.face_too_blur));
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * A faceDistance of 1 sends the too-close tip and 2 the too-far tip; any other value passes.
     */
    private boolean isFaceDistanceOk(FaceDetectionResult result) {
        if (result == null) return false;
        String tip = null;
        boolean ok = false;
        if (result.faceDistance == 1) {
            tip = activity.getString(R.string.face_too_close);
        } else if (result.faceDistance == 2) {
            tip = activity.getString(R.string.face_too_far);
        } else {
            ok = true;
        }

        if (tip != null && listener != null) {
            listener.onTip(tip);
        }

        return ok;
    }

    /**
     * Reads the value stored under LICENSE_PREF_KEY, expected as two parts joined by ':'. The
     * first part is decrypted with the second as key, and the second ':'-separated field of the
     * result must equal SdkConfig.packageName, so SdkConfig.init must have run first.
     */
    private boolean isLicenseValid() {
        String key = SdkConfig.LICENSE_PREF_KEY;
        String value = new PreferenceHelper(activity).getString(key);
        if (!TextUtils.isEmpty(value)) {
            String[] splitValues = value.split(":");
            String value1 = splitValues[0];
            String value2 = splitValues[1];
            String decodeStr = CryptoUtils.decryptWithKey(value1, value2);
            String[] decodeSplitValues = decodeStr.split(":");
            return SdkConfig.packageName.equals(decodeSplitValues[1]);
        } else {
            // fall back to the stored error count
            String key2 = "errorCount";
            String countStr = new PreferenceHelper(activity).getString(key2);
            if (!TextUtils.isEmpty(countStr)) {
                // Valid while the decrypted count is at most MAX_ERROR_COUNT; with neither
                // preference stored, start() fails.
                int count = Integer.parseInt(CryptoUtils.decrypt(countStr));
                return count <= SdkConfig.MAX_ERROR_COUNT;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the localized instruction for the step type at index, with index clamped to the last
     * step; a type outside 0 to 3 gives null.
     */
    public String getStepPrompt(int index) {
        if (index >= detectionSteps.size()) {
            index = detectionSteps.size() - 1;
        }
        int stepType = detectionSteps.get(index);
        String text = null;

        switch (stepType) {
            case 1:
                text = activity.getString(R.string.liveness_nod_head);
                break;

            case 2:
                text = activity.getString(R.string.liveness_mouse);
                break;

            case 3:
                text = activity.getString(R.string.liveness_close_eye);
                break;

            case 0:
                text = activity.getString(R.string.liveness_shake_head);
                break;
        }

        return text;
    }

    /**
     * Saves the last bitmap sent to the engine, already cropped, rotated and scaled to
     * TARGET_SIZE; returns null until a frame has been processed.
     */
    public String saveCurrentFrame(String folderPath) {
        if (cropBitmap != null) {
            return saveBitmap(cropBitmap, folderPath);
        }
        return null;
    }

    /**
     * Engine callback. Missing, negative-state or out-of-frame results only send a tip. The first
     * result that passes isFaceValid just sets firstFrameSeen and is otherwise ignored; later
     * valid results send onFrameUpdate and, when headFlag is set, are checked against the current
     * step.
     */
    @Override
    public void onResult(FaceDetectionResult result, boolean headFlag, boolean mouthFlag) {
        if (result == null || result.faceState < 0 || result.outOfRect || result.outOfPreview) {
            if (listener != null) {
                listener.onTip(activity.getString(R.string.face_out_of_rect));
            }
        } else {
            if (isFaceValid(result)) {
                if (!firstFrameSeen) {
                    firstFrameSeen = true;
                    return;
                }
                if (listener != null) {
                    listener.onFrameUpdate(result, stepIndex);
                }
                if (headFlag) {
                    handleStepResult(result);
                }
            }
        }
    }

    public void setListener(DetectionListener listener) {
        this.listener = listener;
    }

    public void setTickListener(TickListener listener) {
        this.tickListener = listener;
    }

    /**
     * Frames posted before start() or after stop() are dropped, and the next frame is taken in.
     */
    protected synchronized void postToHandler(final java.lang.Runnable r) {
        if (handler == null || !handler.post(r)) {
            processing = false;
        }
    }

    /**
     * Camera preview callback. Only one frame is in flight at a time: the processing flag is set
     * here and cleared at the end of the worker task, or in postToHandler when posting fails.
     */
    public void onPreviewFrame(final byte[] bytes, final Camera camera) {
        if (paused || engine == null) return;
        if (processing) return;
        processing = true;
        if (this.pixels == null) {
            // The preview size is read only once, because pixels stays non-null afterwards.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            previewHeight = previewSize.height;
            previewWidth = previewSize.width;
            this.pixels = new int[previewWidth * previewHeight];
        }

        // Conversion is deferred into a Runnable that captures this frame's bytes; fetchPixels
        // runs it on the worker thread.
        pendingFrame = new Runnable() {
            @Override
            public void run() {
                ImageUtils.convertYuvToArgb(
                        bytes, previewWidth, previewHeight, pixels);
            }
        };

        postToHandler(
                new Runnable() {
                    @Override
                    public void run() {
                        if (fullBitmap == null) {
                            fullBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
                        }
                        fullBitmap.setPixels(fetchPixels(), 0, previewWidth, 0, 0, previewWidth, previewHeight);
                        int factor = 65; // 65%
                        // Square crop whose side is 65% of the preview height, placed 15% of the
                        // width in from the right edge and centred vertically. For 640x480: side
                        // (int)(480*0.65)=312, x=(int)(640-(96+312))=232, y=(480-312)/2=84.
                        int cropSize = (int) (previewHeight * (factor / 100.0));
                        // 留出一部分距离
                        int x = (int) (previewWidth - (previewWidth * 0.15 + cropSize));
                        int y = (previewHeight - cropSize) / 2;
                        int width = cropSize;
                        int height = cropSize;
                        cropBitmap = Bitmap.createBitmap(fullBitmap, x, y, width, height, null, false);

                        width = cropBitmap.getWidth();
                        height = cropBitmap.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.setRotate(-CameraController.getCameraRotation(activity, 1));
                        // Rotates by the negated camera rotation, then scales the square side to
                        // TARGET_SIZE; with a 312 side the factor is 240/312, about 0.77, on both
                        // axes.
                        matrix.postScale(TARGET_SIZE / (float) height, TARGET_SIZE / (float) width);
                        cropBitmap = Bitmap.createBitmap(cropBitmap, 0, 0, width, height, matrix, true);
                        // Type -1 is sent until the first valid result has been seen, and the
                        // current step type after that.
                        if (!firstFrameSeen) {
                            engine.processFrame(-1, cropBitmap);
                        } else if (stepIndex < detectionSteps.size()) {
                            engine.processFrame(detectionSteps.get(stepIndex), cropBitmap);
                        }
                        processing = false;
                    }
                });
    }

    /**
     * If the license check fails, returns false without creating the engine or the thread, so
     * onPreviewFrame returns at once. detectionSteps, which nextStep, getStepPrompt and
     * getCurrentStepInfo read, is filled only by prepareDetectionSteps, called here.
     */
    public boolean start() {
        if (!isLicenseValid()) {
            return false;
        }
        prepareDetectionSteps();
        engine = new LivenessDetector(activity);
        engine.setListener(this);
        handlerThread = new HandlerThread("inference");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        return true;
    }

    /**
     * Runs the pending YUV conversion into pixels, then returns that shared buffer.
     */
    public int[] fetchPixels() {
        if (pendingFrame != null) {
            pendingFrame.run();
        }
        return pixels;
    }

    /**
     * Works on the config's own list: an empty list is filled with defaults, and random mode
     * shuffles it in place, so a second call reshuffles the same list. detectionSteps is a fresh
     * copy taken afterwards.
     */
    public void prepareDetectionSteps() {
        List<Integer> types = this.config.getDetectionTypes();
        boolean isRandom = this.config.isDetectionTypeRandom();
        if (types.size() == 0) {
            // nod head, shake head, close eye, open mouth
            types.add(1);
            types.add(0);
            types.add(3);
            types.add(2);
        }

        if (isRandom) {
            Collections.shuffle(types);
        }

        detectionSteps = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            detectionSteps.add(types.get(i));
        }
    }

    /**
     * handleStepResult never advances stepIndex, so this is how the check moves on. The engine is
     * reset first, and the index stops at the last step; with 4 steps it stays at 3.
     */
    public void nextStep() {
        if (engine != null) {
            engine.reset();
        }

        stepIndex += 1;
        if (detectionSteps != null && stepIndex >= detectionSteps.size()) {
            stepIndex = detectionSteps.size() - 1;
        }
    }

    /**
     * Clamps stepIndex as the other readers do, then bundles the index, its step type and its
     * prompt.
     */
    public DetectionStepInfo getCurrentStepInfo() {
        if (stepIndex >= detectionSteps.size()) {
            stepIndex = detectionSteps.size() - 1;
        }

        DetectionStepInfo info = new DetectionStepInfo();
        info.setStepIndex(stepIndex);
        info.setStepType(detectionSteps.get(stepIndex));
        info.setPrompt(getStepPrompt(stepIndex));

        return info;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    /**
     * quitSafely lets messages already due finish, and join waits for the worker to end before
     * handler is cleared; after that, postToHandler drops frames.
     */
    public void stop() {
        try {
            if (handlerThread != null) {
                handlerThread.quitSafely();
                handlerThread.join();
                handlerThread = null;
                handler = null;
            }
            cancelTimeout();
        } catch (InterruptedException e) {
            LogUtils.error(e.getMessage());
        }
    }

    /**
     * Any earlier timer is cancelled first. The new one runs for the config timeout plus 500 ms
     * and ticks every 10 ms, so with the default 10000 ms the tick listener sees about 10500 ms
     * counting down. At the end, the timeout failure goes out through onTip and onResult(false).
     */
    public void startTimeout() {
        cancelTimeout();
        timeoutTimer = new CountDownTimer(config.getTimeout() + 500, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tickListener != null) {
                    tickListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onTip(activity.getString(R.string.liveness_detection_failed_timeout));
                    listener.onResult(activity.getString(R.string.liveness_detection_failed_timeout), false);
                }
            }
        };
        timeoutTimer.start();
    }

    public void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * onTip carries hint text, onStepProgress a passed step that is not the last, onResult the
     * final pass or fail (including timeout), and onFrameUpdate each valid result after the first.
     */
    public interface DetectionListener {
        void onStepProgress(FaceDetectionResult result, int stepIndex);

        void onTip(String tip);

        void onResult(String result, boolean isPassed);

        void onFrameUpdate(FaceDetectionResult result, int stepIndex);
    }

    public interface TickListener {
        void onTick(long millis);
    }
}
