/*
 * Runs a TensorFlow graph over one face image and keeps its two-value classification output and
 * four-value box-regression output. The static load builds the inference interface from an asset
 * file, checks that the input node and all three output nodes exist, and records the output names.
 * recognize normalizes the bitmap's pixels into a float buffer, feeds it, runs the graph between
 * ModelTimer marks, and fetches into clsOutput and bboxOutput, which are replaced on each call.
 * getName reports inference statistics and reset closes the interface.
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

/**
 * RNet 模型, 输出分类概率和回归框
 * 输入是bitmap
 */
public class RNetDetector implements FaceModel {
    /**
     * Overwritten with the bitmap's size on each recognize call, so 24 holds only before the first
     * one.
     */
    private int width = 24;
    private int height = 24;
    private static String TAG = "RnetModel";
    /**
     * Passed to inference.run as its flag for collecting the statistics that getName returns.
     */
    private boolean enabled = false;

    private TensorFlowInferenceInterface inference;

    //imgData
    private float[] inputBuffer;
    private int[] pixels;

    //input
    private float inputMean = 127.5f;
    /**
     * Each 8-bit channel value v becomes (v - 127.5) / 128, so 0 maps to about -0.996 and 255 to
     * about 0.996.
     */
    private float inputScale = 128.0f;
    public float firstThreshold = 0.6f;
    public float secondThreshold = 0.6f;

    private String inputName = "input_image";
    private String clsOutputName = "cls_prob_test";
    private String bboxOutputName = "bbox_pred_test";
    private String landmarkOutputName = "landmark_pred_test";

    private String modelName;
    /**
     * Filled by load in the order cls, bbox, landmark; recognize fetches indices 0 and 1 by
     * position.
     */
    private String[] outputNames;

    //storage
    public Prediction clsOutput;
    public Prediction bboxOutput;

    private float[] scratch;
    private int frameCount;

    /**
     * Private, so instances come only from load, which sets inference and outputNames before
     * returning.
     */
    private RNetDetector() {
    }



    /**
     * 加载rnet模型
     * @param assetManager AssertManager;
     * @param modelFilename name of the file (in assets) where the model is held.
     * @return 网络对象
     */
    public static RNetDetector load(
            final AssetManager assetManager,
            final String modelFilename
    ) {
        final RNetDetector d = new RNetDetector();
        TensorFlowInferenceInterface inferenceInterface = new TensorFlowInferenceInterface(assetManager, modelFilename);
        d.inference = inferenceInterface;

        Logger.e(TAG + ":     RNet model load completed" );

        //graph
        final Graph g = d.inference.graph();

        //node
        final Operation inputOp = g.operation(d.inputName);
        // Each node lookup throws a RuntimeException naming the missing node, so a mismatched
        // model fails here rather than in recognize.
        if (inputOp == null) {
            throw new RuntimeException("Failed to find input Node '" + d.inputName + "'");
        }
        final Operation outputOp0 = g.operation(d.clsOutputName);
        if (outputOp0 == null) {
            throw new RuntimeException("Failed to find output Node " + d.clsOutputName);
        }
        final Operation outputOp1 = g.operation(d.bboxOutputName);
        if (outputOp1 == null) {
            throw new RuntimeException("Failed to find output Node " + d.bboxOutputName);
        }
        final Operation outputOp2 = g.operation(d.landmarkOutputName);
        if (outputOp2 == null) {
            throw new RuntimeException("Failed to find output Node " + d.landmarkOutputName);
        }

        d.outputNames = new String[]{d.clsOutputName, d.bboxOutputName, d.landmarkOutputName};

        return d;
    }


    /**
     * 对图片数据进行推理
     * @param scaledBitmap 输入图片
     * @return 0
     */
    @Override
    public int recognize(final Bitmap scaledBitmap) {

        height = scaledBitmap.getHeight();
        width = scaledBitmap.getWidth();

        // Both arrays are reallocated on every call to fit the bitmap, with three floats per
        // pixel.
        pixels = new int[height * width];
        inputBuffer = new float[height * width * 3];

        Trace.beginSection("recognizeImage");
        Trace.beginSection("preprocessBitmap");
        scaledBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; ++i) {
            // Android pixels are packed ARGB, so the low byte is blue: each pixel is stored blue,
            // green, red, and alpha is dropped.
            inputBuffer[i*3 + 0] = ( (pixels[i] & 0xFF) - inputMean) / inputScale;
            inputBuffer[i*3 + 1] = ( ((pixels[i] >> 8) & 0xFF) - inputMean) / inputScale;
            inputBuffer[i*3 + 2] = ( ((pixels[i] >> 16) & 0xFF) - inputMean) / inputScale;
        }
        Trace.endSection();

        Trace.beginSection("feed");
        inference.feed(inputName, inputBuffer, 1, width, height, 3);
        Trace.endSection();

        //run
        Trace.beginSection("run");
        // Only the graph run is timed; markEnd stores that interval under the rnet key, leaving
        // out preprocessing and fetching.
        ModelTimer.markStart(ModelTimer.RNET, System.currentTimeMillis());
        inference.run(outputNames, enabled);
        ModelTimer.markEnd(ModelTimer.RNET, System.currentTimeMillis());
        Trace.endSection();

        //fetch
        Trace.beginSection("fetch");


        // New Prediction objects are made on each call, so a reference kept from an earlier call
        // still holds the earlier values.
        clsOutput = new Prediction();
        clsOutput.values = new float[2];
        inference.fetch(outputNames[0], clsOutput.values);
        clsOutput.batch = 1; clsOutput.channel = 1; clsOutput.length = 2;

        bboxOutput = new Prediction();
        bboxOutput.values = new float[4];
        inference.fetch(outputNames[1], bboxOutput.values);
        bboxOutput.batch = 1; bboxOutput.channel = 1; bboxOutput.length = 4;
        Trace.endSection();
        Trace.endSection();
        return 0;
    }

    @Override
    public String getName() {
        return inference.getStatString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void reset() {
        // Closes the inference interface that recognize and getName rely on.
        inference.close();
    }

}
