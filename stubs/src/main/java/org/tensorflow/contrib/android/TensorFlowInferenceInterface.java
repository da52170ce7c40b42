// Stand-in for org.tensorflow.contrib.android.TensorFlowInferenceInterface (TensorFlow for Android: its natives
// don't run here). It opens the model asset as the real one does and checks every feed, run and fetch against the
// graph's nodes; the placeholder models (src/main/assets/*.pb) hold no trained weights, so a run computes no
// values: each output it is asked for becomes an empty tensor of shape [0, 0], and fetch leaves the caller's
// buffer as it was.
package org.tensorflow.contrib.android;

import android.content.res.AssetManager;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.tensorflow.Graph;
import org.tensorflow.Tensor;

public class TensorFlowInferenceInterface {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private final String model;
    private final Graph graph;
    private final Map<String, long[]> fed = new LinkedHashMap<>();
    private final Map<String, Tensor> outputs = new HashMap<>();
    private String stats = "";
    private boolean closed;

    public TensorFlowInferenceInterface(AssetManager assets, String model) {
        this.model = model;
        String name = model.startsWith(ASSET_PREFIX) ? model.substring(ASSET_PREFIX.length()) : model;
        try (InputStream in = assets.open(name)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            graph = new Graph(bytes.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException("Failed to load model from '" + model + "'", e);
        }
    }

    public Graph graph() {
        return graph;
    }

    public void feed(String name, float[] src, long... dims) {
        long size = 1;
        for (long d : dims) size *= d;
        if (size != src.length) {
            throw new IllegalArgumentException(src.length + " values fed to '" + name + "' of shape " + Arrays.toString(dims));
        }
        fed.put(node(name), dims.clone());
    }

    /** Feeds an int32 scalar. */
    public void feed(String name, int value) {
        fed.put(node(name), new long[0]);
    }

    public void run(String[] outputNames, boolean enableStats) {
        if (fed.isEmpty()) throw new IllegalStateException("nothing was fed to " + model);
        long start = System.nanoTime();
        outputs.clear();
        for (String name : outputNames) outputs.put(node(name), new Tensor(new long[] {0, 0}, new float[0]));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, long[]> in : fed.entrySet()) text.append(in.getKey()).append(Arrays.toString(in.getValue())).append(' ');
        stats = enableStats ? model + ": fed " + text + "-> " + Arrays.toString(outputNames) + " in "
                + (System.nanoTime() - start) / 1000 + " us" : "";
        fed.clear();
    }

    /** The output tensor of the last run. */
    public Tensor getTensor(String name) {
        Tensor t = outputs.get(name);
        if (t == null) throw new IllegalStateException("'" + name + "' was not computed by the last run of " + model);
        return t;
    }

    public void fetch(String name, float[] dst) {
        getTensor(name).copyTo(dst);
    }

    public String getStatString() {
        return stats;
    }

    public void close() {
        closed = true;
        fed.clear();
        outputs.clear();
    }

    private String node(String name) {
        if (closed) throw new IllegalStateException(model + " is closed");
        if (graph.operation(name) == null) throw new IllegalArgumentException("No node '" + name + "' in " + model);
        return name;
    }
}
