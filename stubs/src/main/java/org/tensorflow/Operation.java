// Stand-in for org.tensorflow.Operation (TensorFlow for Android: its natives don't run here): a node of a Graph.
package org.tensorflow;

public final class Operation {
    final String name;

    Operation(String name) {
        this.name = name;
    }
}
