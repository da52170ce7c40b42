/*
 * Declares the contract for a classifier that maps a cropped bitmap to an integer class, with a
 * name, an on/off switch and a reset. It also carries RecognitionResult, a value holding an
 * optional label, text, score and box that prints as one line.
 */
package com.belremex.livecheck;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface FaceModel {

  //返回结果;
  class RecognitionResult {
    /** Identifier for what has been recognized. */
    private final String label;

    /** Display name for the recognition. */
    private final String text;

    /** Score of the recognition. */
    private final Float score;

    /** Location within the source image of the recognized object. */
    private RectF box;

    public RecognitionResult(
            final String label, final String text, final Float score, final RectF box) {
      this.label = label;
      this.text = text;
      this.score = score;
      this.box = box;
    }

    public String getLabel() {
      return label;
    }

    public void setBox(RectF box) {
      this.box = box;
    }

    public String getText() {
      return text;
    }

    public Float getScore() {
      return score;
    }

    /**
     * Builds a new RectF from the stored box, so callers can change the copy without touching this
     * result.
     */
    public RectF getBox() {
      return new RectF(this.box);
    }

    @Override
    public String toString() {
      String resultString = "";
      if (label != null) {
        resultString += "[" + label + "] ";
      }

      if (text != null) {
        resultString += text + " ";
      }

      // Prints the score as a percentage with one decimal, so 0.873 shows as "(87.3%)".
      if (score != null) {
        resultString += String.format("(%.1f%%) ", score * 100.0f);
      }

      if (box != null) {
        resultString += box + " ";
      }

      // Each part ends with a space, and trimming drops the last one.
      return resultString.trim();
    }
  }

  int recognize(Bitmap cropImg);

  public String getName();

  public void setEnabled(boolean isChecked);

  public void reset();

}
