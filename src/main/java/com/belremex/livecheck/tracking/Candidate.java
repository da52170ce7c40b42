/*
 * Pairs a box's list index with its score; nonMaxSuppression sets index to -1 to skip it.
 */
package com.belremex.livecheck.tracking;

public class Candidate {
    public int index;
    public float score;
}
