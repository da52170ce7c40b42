package com.belremex.livecheck.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Scores sharpness as the mean absolute Laplacian response over a sparse grid of pixels, sampled
 * every stride pixels; a higher score means a sharper image.
 */
public class BlurScorer {
    private static String tag = "BlurClassifierModel";

    private final int[][] laplaceKernel = new int[][]{
            {0, -1, 0},
            {-1, 4, -1},
            {0, -1, 0}
    };

    private final int kernelSize = 3;

    private final double threshold = 7.0;
    private final int stride = 8;
    private int cropRadius = 40;

    /**
     * Returns a square of side 2 * cropRadius (80 pixels, or the source's smaller side if that is
     * less) centred on the box midpoint, shifted where needed to stay inside the source.
     */
    private Bitmap cropAroundCenter(Bitmap source, float x1, float y1, float x2, float y2) {

        float xCenter = (x2 + x1) / 2;
        float yCenter = (y2 + y1) / 2;

        int side = Math.min(2 * cropRadius, Math.min(source.getWidth(), source.getHeight()));
        int cropLeft = Math.max(0, Math.min((int) (xCenter - cropRadius), source.getWidth() - side));
        int cropTop = Math.max(0, Math.min((int) (yCenter - cropRadius), source.getHeight() - side));

        return Bitmap.createBitmap(source, cropLeft, cropTop, side, side);
    }

    private Bitmap toGrayscale(Bitmap original) {
        Bitmap grayBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
        Canvas canvas = new Canvas(grayBitmap);

        Paint paint = new Paint();
        // every color channel gets the same weighted mix of the source channels, alpha is kept
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(new float[]{
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0, 0, 0, 1, 0});
        paint.setColorFilter(filter);

        canvas.drawBitmap(original, 0, 0, paint);

        return grayBitmap;
    }

    /**
     * Returns 0 when the score is above threshold and 1 otherwise; any exception is printed and
     * yields 0.
     */
    public int classify(Bitmap inputData) {
        int prediction = 0;
        try {
            Bitmap sharpBitmap = inputData.copy(Bitmap.Config.ARGB_8888, true);
            sharpBitmap = toGrayscale(sharpBitmap);

            prediction = blurScore(sharpBitmap) > threshold ? 0 : 1;
        }
        catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
        }

        return prediction;
    }

    public int classifyCrop(Bitmap inputData, float x1, float y1,
                            float x2, float y2) {
        return classify(cropAroundCenter(inputData, x1, y1, x2, y2));
    }

    // a higher  score indicates less blur
    public double blurScore(Bitmap inputData) {
        double score = 0;

        int imageWidth = inputData.getWidth();
        int imageHeight = inputData.getHeight();
        Bitmap result = Bitmap.createBitmap(imageWidth, imageHeight, inputData.getConfig());

        int startX = 0;
        // Keeps the 3x3 window inside the image. An 80-pixel crop gives endX 76 and convCount 10 *
        // 10 = 100, the samples the loops take. A side of 4 pixels or less makes convCount 0, so
        // the final division yields NaN.
        int endX = imageWidth - kernelSize - 1;

        int startY = 0;
        int endY = imageHeight - kernelSize - 1;

        int convXCount = ((endY - startY + stride - 1) / stride);
        int convYCount = ((endX - startX + stride - 1) / stride);
        int convCount = convXCount * convYCount;
        int tempX;
        int tempY;

        for (int rowImage = startY; rowImage < endY; rowImage += stride) {
            for (int colImage = startX; colImage < endX; colImage += stride) {
                int sum = 0;
                for (int rowKernel = 0; rowKernel < kernelSize; rowKernel++) {
                    for (int colKernel = 0; colKernel < kernelSize; colKernel++) {
                        // The kernel is symmetric, so pairing rowKernel with x and colKernel with
                        // y gives the same sum.
                        tempX = colImage + rowKernel;
                        tempY = rowImage + colKernel;
                        // Only red is read because the grayscale pass writes the same value to all
                        // three channels.
                        sum += Color.red(inputData.getPixel(tempX, tempY))
                                * laplaceKernel[rowKernel][colKernel];
                    }
                }
                score += (double) Math.abs(sum);
            }
        }
        return score / convCount;
    }
}
