/*
 * Sorts an eye crop into one of two classes with a TensorFlow graph loaded from app assets. load
 * checks that both the input node and the softmax output node exist. recognize then scales the
 * crop to 24x24, normalises each channel, feeds it, runs the graph, fetches two scores and returns
 * the index of the larger one. Its buffers are fields reallocated on every call, so one instance
 * serves one caller at a time.
 */
package com.belremex.livecheck.models;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Trace;

import com.belremex.livecheck.FaceModel;
import com.belremex.livecheck.tracking.ModelTimer;
import com.selmenex.livenesscheck.util.Logger;

import org.tensorflow.Graph;
import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

public class EyeClassifier implements FaceModel {
    private static String tag = "EyeClassifierModel";
    private String inputName;
    private String[] outputNames;
    private int inputWidth = 24;
    private int inputHeight = 24;
    /**
     * Together with pixelStd, maps each channel byte v to (v - 127.5) / 128, so 0 becomes about
     * -0.996 and 255 about 0.996.
     */
    private float pixelMean = 127.5f;
    private float pixelStd = 128.0f;
    private String inputNodeName = "input_image";
    private String outputNodeName = "cls_fc/Softmax";
    private int[] pixels;
    private float[] inputBuffer;
    private float[] outputBuffer;
    private TensorFlowInferenceInterface inferenceInterface;
    private boolean traceEnabled = false;

    private EyeClassifier() {
    }

    /**
     * Both node checks happen here, so a renamed node fails at load rather than at the first
     * recognize call.
     */
    public static FaceModel load(AssetManager assetManager, String path) {
        EyeClassifier model = new EyeClassifier();
        model.inferenceInterface = new TensorFlowInferenceInterface(assetManager, path);
        Logger.e(tag + ":     eye model load completed");

        Graph g = model.inferenceInterface.graph();
        model.inputName = "input_image";
        if (g.operation(model.inputNodeName) == null) {
            throw new RuntimeException("Failed to find input Node '" + model.inputNodeName + "'");
        }

        if (g.operation(model.outputNodeName) == null) {
            throw new RuntimeException("Failed to find output Node " + model.outputNodeName);
        }

        model.outputNames = new String[]{model.outputNodeName};

        return model;
    }

    @Override
    public int recognize(Bitmap bitmap) {
        // Scales with filtering to 24x24 whatever the input's shape, so a non-square crop is
        // stretched.
        bitmap = Bitmap.createScaledBitmap(bitmap, inputWidth, inputHeight, true);
        pixels = new int[inputWidth * inputHeight];
        inputBuffer = new float[inputWidth * inputHeight * 3];

        // Preprocess the image data from 0-255 int to normalized float based
        // on the provided parameters.
        Trace.beginSection("recognizeImage");

        Trace.beginSection("preprocessBitmap");
        bitmap.getPixels(pixels, 0, inputWidth, 0, 0, inputWidth, inputHeight);

        for (int i = 0; i < pixels.length; ++i) {
            // Channel order here is blue, green, red, the reverse of the R, G, B layout
            // BlurClassifier builds. For example, blue 255 gives 0.996 at offset 0.
            inputBuffer[i * 3 + 0] = ((pixels[i] & 0xFF) - pixelMean) / pixelStd;
            inputBuffer[i * 3 + 1] = (((pixels[i] >> 8) & 0xFF) - pixelMean) / pixelStd;
            inputBuffer[i * 3 + 2] = (((pixels[i] >> 16) & 0xFF) - pixelMean) / pixelStd;
        }
        Trace.endSection();

        // Copy the input data into TensorFlow.
        Trace.beginSection("feed");
        // Feeds a single 24x24x3 image into the input node.
        inferenceInterface.feed(
                inputNodeName,
                inputBuffer,
                1,
                inputWidth,
                inputHeight,
                3);
        Trace.endSection();
        // The timer covers only run, not preprocessing or fetch.
        ModelTimer.markStart(ModelTimer.EYE_NET, System.currentTimeMillis());

        // Run the inference call.
        Trace.beginSection("run");
        inferenceInterface.run(outputNames, traceEnabled);
        Trace.endSection();
        ModelTimer.markEnd(ModelTimer.EYE_NET, System.currentTimeMillis());

        // Copy the output Tensor back into the output array.
        Trace.beginSection("fetch");
        // fetch copies the two softmax scores into this new array.
        outputBuffer = new float[2];
        inferenceInterface.fetch(outputNames[0], outputBuffer);
        Trace.endSection();

        // Because the comparison is strict, equal scores return 1.
        int argmax = outputBuffer[0] > outputBuffer[1] ? 0 : 1;

        // Ends the outer recognizeImage section. Trace sections must end in reverse order of
        // beginning, so this line stays after fetch's endSection.
        Trace.endSection();

        return argmax;
    }

    @Override
    public String getName() {
        return inferenceInterface.getStatString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Sets the stats flag that run receives on the next call.
        traceEnabled = enabled;
    }

    @Override
    public void reset() {
        // Closes the session, after which recognize cannot run on this instance.
        inferenceInterface.close();
    }
}
