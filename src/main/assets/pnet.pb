# Placeholder for pnet.pb, the MTCNN proposal network (PnetDetector) of the liveness engine (com.belremex.livecheck).
# The trained model is not in this tree: this file names the graph's input and output nodes only
# (read by the TensorFlow stand-in in stubs/) and holds no weights.
input_image
image_width
image_height
cls_prob_test
bbox_pred_test
landmark_pred_test
