# Placeholder for mouse.pb, the open/closed mouth classifier (MouthClassifier) of the liveness engine (com.belremex.livecheck).
# The trained model is not in this tree: this file names the graph's input and output nodes only
# (read by the TensorFlow stand-in in stubs/) and holds no weights.
input_image
cls_fc/Softmax
