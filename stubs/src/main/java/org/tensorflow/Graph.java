// Stand-in for org.tensorflow.Graph (TensorFlow for Android: its natives don't run here). The graph is read
// from a model file in the placeholder form of src/main/assets/*.pb: one node name a line, '#' starts a comment.
// Such a file names the model's input and output nodes only; it holds no trained weights.
package org.tensorflow;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Graph {
    private final Map<String, Operation> operations = new LinkedHashMap<>();

    public Graph(byte[] definition) {
        for (String line : new String(definition, StandardCharsets.UTF_8).split("\n")) {
            int hash = line.indexOf('#');
            String name = (hash < 0 ? line : line.substring(0, hash)).trim();
            if (!name.isEmpty()) operations.put(name, new Operation(name));
        }
    }

    /** The node of that name, or null when the graph has none. */
    public Operation operation(String name) {
        return operations.get(name);
    }
}
