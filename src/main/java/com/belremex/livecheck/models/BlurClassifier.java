/*
 * Rates how blurred a frame is with a TensorFlow graph loaded from app assets. load builds the
 * inference interface and checks that the input node exists. recognize centre-crops the frame to a
 * square, scales it to 64x64 and runs the graph once for each of three windows, taking the best of
 * the first three softmax scores each time. majorityVote then folds those three labels into one
 * result of 0, 1 or 2. The pixels, inputBuffer and outputBuffer fields are rebuilt on every
 * recognize call, so one instance should serve one caller at a time.
 */
package com.belremex.livecheck.models;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Trace;

import com.belremex.livecheck.FaceModel;
import com.belremex.livecheck.tracking.ModelTimer;
import com.selmenex.livenesscheck.util.Logger;

import java.util.Vector;

import org.tensorflow.Graph;
import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

public class BlurClassifier implements FaceModel {
    /**
     * This is the number of steps between the first and last window, so recognize takes passCount
     * + 1 = 3 windows and majorityVote reads exactly three votes.
     */
    private static final int passCount = 2;
    private static String tag = "BlurClassifierModel";
    private String inputName;
    private String[] outputNames;
    /**
     * Side in pixels of the square the graph is fed; cropAndResize scales to it, and each window
     * is this size.
     */
    private int inputSize = 64;
    private int[] pixels;
    private float[] inputBuffer;
    private float[] outputBuffer;
    private TensorFlowInferenceInterface inferenceInterface;
    private Vector<String> labels = new Vector<String>();
    /**
     * Passed to run as its stats flag and changed only through setEnabled.
     */
    private boolean traceEnabled = false;

    /**
     * Instances come only from load, so inferenceInterface and the node names are set before any
     * other method runs.
     */
    private BlurClassifier() {
    }

    public static FaceModel load(AssetManager assetManager, String path) {
        BlurClassifier model = new BlurClassifier();
        model.inferenceInterface = new TensorFlowInferenceInterface(assetManager, path);
        Logger.e(tag + ":     blur model load completed");

        Graph g = model.inferenceInterface.graph();
        model.inputName = "conv2d_1_input";
        // Checks the input node by name so that a mismatched graph fails at load, with the node
        // name in the message, instead of at the first feed.
        if (g.operation(model.inputName) == null) {
            throw new RuntimeException("Failed to find input Node '" + model.inputName + "'");
        }

        // Only the softmax output is run and fetched. Its name is not checked against the graph,
        // so a wrong name would surface at the first run.
        model.outputNames = new String[]{"dense_2/Softmax"};

        return model;
    }

    private Bitmap cropAndResize(Bitmap sourceImage) {

        int w = sourceImage.getWidth();
        int h = sourceImage.getHeight();

        int l = w;
        // Vertical start of a width-sized square centred top to bottom; for example, 480x640 gives
        // offset 80 and takes rows 80 to 559. A frame shorter than it is wide makes the offset
        // negative, which createBitmap rejects, so recognize needs a square or portrait frame.
        int offset = (h - w) / 2;

        Bitmap inputBitmap = Bitmap.createBitmap(sourceImage, 0, offset,
                l, l);
        // Scales to 64x64 without filtering.
        return Bitmap.createScaledBitmap(inputBitmap, inputSize, inputSize, false);
    }

    @Override
    public int recognize(Bitmap bitmap) {

        // create new bounding boxes of width x width at the center of the image
        bitmap = cropAndResize(bitmap);

        // Preprocess the image data from 0-255 int to normalized float based
        // on the provided parameters.

        pixels = new int[inputSize * inputSize];
        // Holds three floats per pixel, in R, G, B order, each in the range 0 to 1.
        inputBuffer = new float[inputSize * inputSize * 3];
        // Six slots are allocated, but only the first three are compared below.
        outputBuffer = new float[6];

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // three crops of size inputSize
        int[] r = new int[passCount + 1];
        String location="";

        for (int j = 0; j < passCount + 1; j++) {

            // Moves the window from the top-left edge (j = 0) through the middle (j = 1) to the
            // far edge (j = 2). Because cropAndResize already returns a 64x64 bitmap, w -
            // inputSize and h - inputSize are 0, so every pass reads the window at (0, 0).
            int x = (w - inputSize) * j / passCount;
            int y = (h - inputSize) * j / passCount;

            Trace.beginSection("preprocessBitmap");
            bitmap.getPixels(pixels, 0, inputSize, x, y, inputSize, inputSize);

            for (int i = 0; i < pixels.length; ++i) {
                // ARGB int -> normalized R, G, B floats
                inputBuffer[i * 3 + 2] = (pixels[i] & 0xFF) / 255.0f;
                inputBuffer[i * 3 + 1] = ((pixels[i] >> 8) & 0xFF) / 255.0f;
                // Red lands at offset 0 and blue at offset 2; for example, 0xFF8040C0 becomes
                // 0.502, 0.251, 0.753.
                inputBuffer[i * 3] = ((pixels[i] >> 16) & 0xFF) / 255.0f;
            }

            Trace.endSection();

            // Copy the input data into TensorFlow.
            Trace.beginSection("feed");
            // Shapes the flat buffer as one 64x64x3 image.
            inferenceInterface.feed(
                    inputName,
                    inputBuffer,
                    1,
                    inputSize,
                    inputSize,
                    3);

            Trace.endSection();

            // Run the inference call.
            Trace.beginSection("run");
            // The timer brackets graph execution only, not preprocessing or fetch.
            ModelTimer.markStart(ModelTimer.BLURNET, System.currentTimeMillis());
            inferenceInterface.run(outputNames, traceEnabled);
            ModelTimer.markEnd(ModelTimer.BLURNET, System.currentTimeMillis());
            Trace.endSection();

            // Copy the output Tensor back into the output array.
            Trace.beginSection("fetch");
            // A fresh buffer on each pass keeps one window's scores from carrying into the next.
            outputBuffer = new float[6];
            inferenceInterface.fetch(outputNames[0], outputBuffer);
            Trace.endSection();

            // Find the best classifications.

            float confidence = -1;
            // Argmax over the first three scores. Starting at -1 lets any softmax value win the
            // first comparison, and the strict > keeps the lower index on ties.
            int label = 0;
            for (int i = 0; i < 3; ++i) {
                if (outputBuffer[i] > confidence) {
                    confidence = outputBuffer[i];
                    label = i;
                }
            }

            r[j] = label;
            // Builds a trace such as ":0:2:0" for the log line below.
            location+=":"+label;
        }

        int result = majorityVote(r);
        Logger.e(tag + "   ==========> location: *****************" + location + "===============> " + result + "---------------");

        return result;
    }

    /**
     * Counts label 0, label 1 and every other value (counted with 2), then returns the label with
     * the largest count. It reads only indices 0 to 2, so votes needs at least three entries. For
     * example, {0,0,1} gives 0 and {1,1,0} gives 1. With three votes the only possible tie is one
     * of each, as in {0,1,2}, and that returns 2.
     */
    public int majorityVote(int[] votes) {
        int countNoBlur = 0;
        int countHeavyBlur = 0;
        int countSlightBlur = 0;

        for (int i = 0; i < passCount + 1; i++) {
            if (votes[i] == 0) {
                countNoBlur++;
            } else if (votes[i] == 1) {
                countHeavyBlur++;
            } else {
                countSlightBlur++;
            }
        }

        if (countNoBlur > countHeavyBlur) {
            if (countNoBlur > countSlightBlur) {
                return 0;
            } else {
                return 2;
            }
        } else {
            if (countHeavyBlur > countSlightBlur) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    @Override
    public String getName() {
        // Returns the interface's stats text, not a model name.
        return inferenceInterface.getStatString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        traceEnabled = enabled;
    }

    @Override
    public void reset() {
        // Closes the session held by inferenceInterface. Nothing here reopens it, so this instance
        // cannot run again after reset.
        inferenceInterface.close();
    }
}
