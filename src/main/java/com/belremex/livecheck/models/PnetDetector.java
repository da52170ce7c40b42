/*
 * Runs a detection network over a whole image and turns its per-cell score map into candidate
 * boxes. load checks the image input, two scalar size inputs and three output nodes. detect feeds
 * the normalised pixels along with the width and height, then fetches the class-score and
 * box-regression maps. collectBoxes then appends each cell whose second score exceeds 0.95 to
 * boxes, with a matching Candidate in scoredIndices, dividing cell positions by scale. recognize
 * takes no part in detection and returns -1. The two lists grow across detect calls, and nothing
 * in this class clears them.
 */
package com.belremex.livecheck.models;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Trace;

import com.belremex.livecheck.FaceModel;
import com.belremex.livecheck.tracking.Candidate;
import com.belremex.livecheck.tracking.FaceBox;
import com.belremex.livecheck.tracking.ModelTimer;
import com.belremex.livecheck.tracking.Prediction;
import com.selmenex.livenesscheck.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.tensorflow.Graph;
import org.tensorflow.Operation;
import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

public class PnetDetector implements FaceModel {
    private static String tag = "PnetModel";
    public float nmsThreshold = 0.5f;
    public float mergeThreshold = 0.7f;
    private String sourceName;
    private int lastIndex;
    /**
     * detect overwrites these defaults with the size of each bitmap it receives.
     */
    private int inputWidth = 144;
    private int inputHeight = 144;
    private float pixelMean = 127.5f;
    private float pixelStd = 128.0f;
    /**
     * A cell becomes a box only when its second score is strictly greater than this value.
     */
    private float faceThreshold = 0.95f;
    private String inputNodeName = "input_image";
    private String imageWidthNodeName = "image_width";
    private String imageHeightNodeName = "image_height";

    private String clsNodeName = "cls_prob_test";
    private String bboxNodeName = "bbox_pred_test";
    private String landmarkNodeName = "landmark_pred_test";
    private String[] outputNames;
    private int[] pixels;
    private float[] inputBuffer;
    private float[] scratchBuffer;
    private TensorFlowInferenceInterface inferenceInterface;
    private boolean traceEnabled = false;
    /**
     * Appended to by collectBoxes on every detect call; emptying the list between frames is left
     * to the caller.
     */
    public List<FaceBox> boxes = new ArrayList<>();
    /**
     * Runs parallel to boxes: the k-th Candidate added in a call pairs with the k-th FaceBox added
     * in that call.
     */
    public List<Candidate> scoredIndices = new ArrayList<>();

    private PnetDetector() {
    }

    /**
     * Checks all six node names, so a graph lacking the size inputs or any output fails at load.
     */
    public static PnetDetector load(AssetManager assetManager, String path) {
        PnetDetector model = new PnetDetector();
        model.inferenceInterface = new TensorFlowInferenceInterface(assetManager, path);
        Logger.e(tag + ":     PNet model load completed");

        Graph g = model.inferenceInterface.graph();
        if (g.operation(model.inputNodeName) == null) {
            throw new RuntimeException("Failed to find input Node '" + model.inputNodeName + "'");
        }

        if (g.operation(model.imageWidthNodeName) == null) {
            throw new RuntimeException("Failed to find input Node '" + model.imageWidthNodeName + "'");
        }

        if (g.operation(model.imageHeightNodeName) == null) {
            throw new RuntimeException("Failed to find input Node '" + model.imageHeightNodeName + "'");
        }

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
        // This FaceModel entry point does no work and always returns -1; detection goes through
        // detect.
        return -1;
    }

    /**
     * collectBoxes divides cell coordinates by scale, so a bitmap shrunk by 0.5 yields boxes at
     * twice the cell coordinates.
     */
    public int detect(Bitmap bitmap, float scale) {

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

        // Besides the pixel tensor, the graph takes the image width and height as separate scalar
        // inputs.
        inferenceInterface.feed(imageWidthNodeName, inputWidth);
        inferenceInterface.feed(imageHeightNodeName, inputHeight);

        Trace.endSection();

        ModelTimer.markStart(ModelTimer.PNET, System.currentTimeMillis());

        // Run the inference call.
        Trace.beginSection("run");
        inferenceInterface.run(outputNames, traceEnabled);
        Trace.endSection();

        ModelTimer.markEnd(ModelTimer.PNET, System.currentTimeMillis());

        // Copy the output Tensor back into the output array.
        Trace.beginSection("fetch");
        // The size of the output map depends on the input size, so it is read from the fetched
        // tensor's shape rather than computed here.
        long[] size = inferenceInterface.getTensor(outputNames[0]).shape();

        // The two leading dimensions of the shape size the buffers: 2 scores and 4 regression
        // values per cell.
        int row = (int) size[0];
        int col = (int) size[1];

        Prediction clsOutput = new Prediction();
        clsOutput.values = new float[row * col * 2];
        inferenceInterface.fetch(outputNames[0], clsOutput.values);
        clsOutput.batch = row;
        clsOutput.channel = col;
        clsOutput.length = 2;

        Prediction bboxOutput = new Prediction();
        bboxOutput.values = new float[row * col * 4];
        inferenceInterface.fetch(outputNames[1], bboxOutput.values);
        bboxOutput.batch = row;
        bboxOutput.channel = col;
        bboxOutput.length = 4;

        Trace.endSection();

        // recognizeImage is closed before collectBoxes, so building the boxes is not traced.
        Trace.endSection();

        // Results go into boxes and scoredIndices; the return value is 0 whether or not any box
        // passed.
        collectBoxes(clsOutput, bboxOutput, scale);
        return 0;
    }

    @Override
    public String getName() {
        return inferenceInterface.getStatString();
    }

    /**
     * i runs over channel and j over batch, with flat cell index bias = batch * i + j, so j varies
     * fastest. For example, with batch 10, i 2 and j 3, bias is 23, the tested score is
     * values[47], and the regression is values[92..95].
     */
    public void collectBoxes(Prediction clsOutput, Prediction bboxOutput, float scale) {
        int count = 0;
        for (int i = 0; i < clsOutput.channel; i++) {
            for (int j = 0; j < clsOutput.batch; j++) {
                FaceBox faceBox = new FaceBox();
                Candidate candidate = new Candidate();

                int bias = 0;
                bias = clsOutput.batch * i + j;

                // Tests index 1 of each cell's score pair against faceThreshold.
                if (clsOutput.values[bias * 2 + 1] > faceThreshold) {
                    faceBox.score = clsOutput.values[bias * 2 + 1];
                    candidate.score = clsOutput.values[bias * 2 + 1];
                    // count restarts at 0 on every call, so index is the position among the boxes
                    // this call adds. It equals the list position only if both lists were empty
                    // beforehand.
                    candidate.index = count;
                    // Each cell stands for a 12-pixel window on a 2-pixel step, mapped back by
                    // dividing by scale. For example, scale 0.5 with j 3 and i 5 gives x1 12, y1
                    // 20, x2 36, y2 44.
                    faceBox.x1 = Math.round(j * 2 / scale);
                    faceBox.y1 = Math.round(i * 2 / scale);
                    faceBox.x2 = Math.round((j * 2 + 12) / scale);
                    faceBox.y2 = Math.round((i * 2 + 12) / scale);
                    faceBox.valid = true;
                    // area is inclusive, like the overlap in BoxUtils, and uses the rounded
                    // corners, so it can differ slightly from (12 / scale + 1) squared.
                    faceBox.area = (faceBox.x2 - faceBox.x1 + 1) * (faceBox.y2 - faceBox.y1 + 1);
                    // The four regression values are stored as fetched; the corners above are not
                    // adjusted by them here.
                    faceBox.regression[0] = bboxOutput.values[bias * 4];
                    faceBox.regression[1] = bboxOutput.values[bias * 4 + 1];
                    faceBox.regression[2] = bboxOutput.values[bias * 4 + 2];
                    faceBox.regression[3] = bboxOutput.values[bias * 4 + 3];
                    boxes.add(faceBox);
                    scoredIndices.add(candidate);
                    count++;
                }
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Sets the stats flag that run receives on the next detect call.
        traceEnabled = enabled;
    }

    @Override
    public void reset() {
        // Closes the session, after which detect cannot run on this instance.
        inferenceInterface.close();
    }
}
