/*
 * Runs a three-output face network on one image crop and keeps the results in public fields rather
 * than returning them. load checks the input node and the class, box and landmark output nodes.
 * recognize feeds the bitmap at its own size, runs all three outputs at once, and stores 2 class
 * scores, 4 box values and 14 landmark values as Prediction objects. Callers read clsOutput,
 * bboxOutput and landmarkOutput after recognize returns, and each call replaces all three with new
 * objects. The return value is always 0.
 */
package com.belremex.livecheck.models;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Trace;

import com.belremex.livecheck.FaceModel;
import com.belremex.livecheck.tracking.ModelTimer;
import com.belremex.livecheck.tracking.Prediction;
import com.selmenex.livenesscheck.util.Logger;

import org.tensorflow.Graph;
import org.tensorflow.Operation;
import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

public class OnetDetector implements FaceModel {
    private static String tag = "OnetModel";
    public float scoreThreshold = 0.95f;
    public float nmsThreshold = 0.6f;
    /**
     * These fields hold the latest recognize results and stay null until the first call.
     */
    public Prediction clsOutput;
    public Prediction bboxOutput;
    public Prediction landmarkOutput;
    private String sourcePath;
    private int lastIndex;
    /**
     * These defaults are overwritten with the bitmap's own size on every recognize call.
     */
    private int inputWidth = 48;
    private int inputHeight = 48;
    private float pixelMean = 127.5f;
    private float pixelStd = 128.0f;
    private String inputNodeName = "input_image";
    private String clsNodeName = "cls_prob_test";
    private String bboxNodeName = "bbox_pred_test";
    private String landmarkNodeName = "landmark_pred_test";
    private String[] outputNames;
    private int[] pixels;
    private float[] inputBuffer;
    private float[] scratchBuffer;
    private TensorFlowInferenceInterface inferenceInterface;
    private boolean traceEnabled = false;

    private OnetDetector() {
    }

    /**
     * Returns OnetDetector rather than FaceModel, so callers can reach the public output fields
     * without a cast.
     */
    public static OnetDetector load(AssetManager assetManager, String path) {
        OnetDetector model = new OnetDetector();
        model.inferenceInterface = new TensorFlowInferenceInterface(assetManager, path);
        Logger.e(tag + ":     ONet model load completed");

        Graph g = model.inferenceInterface.graph();
        if (g.operation(model.inputNodeName) == null) {
            throw new RuntimeException("Failed to find input Node '" + model.inputNodeName + "'");
        }

        // Each output node is looked up by name, so a mismatched graph fails here with that node
        // named in the message.
        Operation op = g.operation(model.clsNodeName);
        if (op == null) {
            throw new RuntimeException("Failed to find output Node " + model.clsNodeName);
        }

        op = g.operation(model.bboxNodeName);
        if (op == null) {
            throw new RuntimeException("Failed to find output Node " + model.bboxNodeName);
        }

        op = g.operation(model.landmarkNodeName);
        if (op == null) {
            throw new RuntimeException("Failed to find output Node " + model.landmarkNodeName);
        }

        model.outputNames = new String[]{model.clsNodeName, model.bboxNodeName, model.landmarkNodeName};

        return model;
    }

    @Override
    public int recognize(Bitmap bitmap) {
        // The bitmap's size becomes the input size, so the caller must pass a crop already scaled
        // to what the graph accepts.
        inputHeight = bitmap.getHeight();
        inputWidth = bitmap.getWidth();

        pixels = new int[inputWidth * inputHeight];
        inputBuffer = new float[inputWidth * inputHeight * 3];

        // Preprocess the image data from 0-255 int to normalized float based
        // on the provided parameters.
        Trace.beginSection("recognizeImage");

        Trace.beginSection("preprocessBitmap");
        bitmap.getPixels(pixels, 0, inputWidth, 0, 0, inputWidth, inputHeight);

        for (int i = 0; i < pixels.length; ++i) {
            // Channels go in blue, green, red order; for example, 0xFF0080FF gives 0.996, 0.004,
            // -0.996.
            inputBuffer[i * 3 + 0] = ((pixels[i] & 0xFF) - pixelMean) / pixelStd;
            inputBuffer[i * 3 + 1] = (((pixels[i] >> 8) & 0xFF) - pixelMean) / pixelStd;
            inputBuffer[i * 3 + 2] = (((pixels[i] >> 16) & 0xFF) - pixelMean) / pixelStd;
        }
        Trace.endSection();

        // Copy the input data into TensorFlow.
        Trace.beginSection("feed");
        inferenceInterface.feed(
                inputNodeName,
                inputBuffer,
                1,
                inputWidth,
                inputHeight,
                3);
        Trace.endSection();

        ModelTimer.markStart(ModelTimer.ONET, System.currentTimeMillis());
        // Run the inference call.
        Trace.beginSection("run");
        // A single run computes the class, box and landmark outputs together.
        inferenceInterface.run(outputNames, traceEnabled);
        Trace.endSection();
        ModelTimer.markEnd(ModelTimer.ONET, System.currentTimeMillis());

        // Copy the output Tensor back into the output array.
        Trace.beginSection("fetch");

        // Each call makes new Prediction objects, so a reference kept from an earlier call still
        // holds that call's values.
        clsOutput = new Prediction();
        clsOutput.values = new float[2];

        // fetch fills the preallocated array in place with the two class scores for this one
        // image.
        inferenceInterface.fetch(outputNames[0], clsOutput.values);
        clsOutput.batch = 1;
        clsOutput.channel = 1;
        // batch, channel and length describe the flat values as a 1 x 1 x 2 block; the box and
        // landmark results below follow the same pattern with lengths 4 and 14.
        clsOutput.length = 2;

        bboxOutput = new Prediction();
        bboxOutput.values = new float[4];
        inferenceInterface.fetch(outputNames[1], bboxOutput.values);
        bboxOutput.batch = 1;
        bboxOutput.channel = 1;
        bboxOutput.length = 4;

        landmarkOutput = new Prediction();
        landmarkOutput.values = new float[14];
        inferenceInterface.fetch(outputNames[2], landmarkOutput.values);
        landmarkOutput.batch = 1;
        landmarkOutput.channel = 1;
        landmarkOutput.length = 14;

        // Ends fetch first and then recognizeImage, the reverse of the order in which they began.
        Trace.endSection();
        Trace.endSection();

        // Always returns 0; the outcome is read from the public fields.
        return 0;
    }

    @Override
    public String getName() {
        return inferenceInterface.getStatString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        traceEnabled = enabled;
    }

    @Override
    public void reset() {
        inferenceInterface.close();
    }
}
