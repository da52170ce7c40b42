/*
 * Gathers model and gesture durations in static state and turns them into running averages written
 * as text onto a FrameData. Models are timed with markStart then markEnd, which share one start
 * time and put the interval in durations under the given key. Gestures use setGestureStart then
 * finishGesture, which keeps a start per gesture type, puts the interval in durations and at once
 * calls applyAverages. applyAverages moves each pending duration into its list through recordTime
 * and writes the mean so far.
 */
package com.belremex.livecheck.tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 模型运行耗时统计工具类
 */
public class ModelTimer {
    public static final boolean ENABLED = true;

    /**
     * Holds the latest interval per key, set by markEnd or finishGesture until applyAverages
     * records it.
     */
    public static Map<String, Double> durations = new HashMap<>();
    /**
     * One start is shared by all models, so a markStart for one model overwrites another's start,
     * and timed sections must not overlap.
     */
    private static double lastStart;
    private static double lastEnd;

    public static final String BLURNET = "blurnet";
    public static final String PNET = "pnet";
    public static final String RNET = "rnet";
    public static final String ONET = "onet";
    public static final String MOUTH_NET = "mouseNet";
    public static final String EYE_NET = "eyeNet";
    public static final String MTCNN = "mtcnn";
    public static final String HEAD_GESTURE = "head_gesture";
    public static final String MOUTH_GESTURE = "mouse_gesture";
    public static final String EYE_GESTURE = "eye_gesture";
    public static final String ALL_GESTURE = "all_gesture";

    public static double headGestureStart;
    public static double headGestureEnd;
    public static double eyeGestureStart;
    public static double eyeGestureEnd;
    public static double mouthGestureStart;
    public static double mouthGestureEnd;
    public static double allGestureStart;
    public static double allGestureEnd;


    public static ArrayList<Double> blurnetTimes = new ArrayList<>();
    public static ArrayList<Double> pnetTimes = new ArrayList<>();
    public static ArrayList<Double> rnetTimes = new ArrayList<>();
    public static ArrayList<Double> onetTimes = new ArrayList<>();
    public static ArrayList<Double> mouthNetTimes = new ArrayList<>();
    public static ArrayList<Double> eyeNetTimes = new ArrayList<>();
    public static ArrayList<Double> mtcnnTimes = new ArrayList<>();
    public static ArrayList<Double> headGestureTimes = new ArrayList<>();
    public static ArrayList<Double> mouthGestureTimes = new ArrayList<>();
    public static ArrayList<Double> eyeGestureTimes = new ArrayList<>();
    public static ArrayList<Double> allGestureTimes = new ArrayList<>();

    private static double pnetAccumulated = 0;

    /**
     * An empty list gives 0/0 = NaN, but recordTime always adds a time before averaging.
     */
    private static double average(ArrayList<Double> times) {
        double total = 0;
        for (int i = 0; i < times.size(); i++) {
            total = total + times.get(i);
        }
        // Every stored time weighs equally, so each new time moves the mean less as the list
        // grows: with 100 times stored, one more moves it by 1/101 of its difference from the old
        // mean.
        return total / times.size();
    }


    /**
     * Appends the time and returns the mean of every time recorded for that type; 10, 20, 30
     * return 10, 15, 20. The lists are never cleared here. A null time returns null, and an
     * unknown type returns 0.0 without recording anything.
     */
    public static Double recordTime(String type, Double time) {
        if (time == null) {
            return null;
        }
        // Keys are matched by string content; each case appends to and averages only its own list.
        switch (type){
            case BLURNET:
                blurnetTimes.add(time);
                return average(blurnetTimes);

            case PNET:
                pnetTimes.add(time);
                return average(pnetTimes);

            case RNET:
                rnetTimes.add(time);
                return average(rnetTimes);

            case ONET:
                onetTimes.add(time);
                return average(onetTimes);

            case MOUTH_NET:
                mouthNetTimes.add(time);
                return average(mouthNetTimes);

            case EYE_NET:
                eyeNetTimes.add(time);
                return average(eyeNetTimes);

            case MTCNN:
                mtcnnTimes.add(time);
                return average(mtcnnTimes);

            case HEAD_GESTURE:
                headGestureTimes.add(time);
                return average(headGestureTimes);

            case MOUTH_GESTURE:
                mouthGestureTimes.add(time);
                return average(mouthGestureTimes);

            case EYE_GESTURE:
                eyeGestureTimes.add(time);
                return average(eyeGestureTimes);

            case ALL_GESTURE:
                allGestureTimes.add(time);
                return average(allGestureTimes);
        }
        return Double.valueOf(0);
    }

    /**
     * Each duration is taken out of the map as it is recorded, so it counts once in the mean.
     */
    public static void applyAverages(FrameData frameData) {

        // get is checked first because a missing key would pass null to recordTime and
        // String.valueOf would then write the text "null"; skipping keeps the field's earlier
        // value.
        if (durations.get(MTCNN) != null) {
            frameData.mtcnnTime = String.valueOf(recordTime(MTCNN,durations.remove(MTCNN)));
        }

        if (durations.get(BLURNET) != null) {
            frameData.blurnetTime = String.valueOf(recordTime(BLURNET,durations.remove(BLURNET)));
        }

        if (durations.get(PNET) != null) {
            frameData.pnetTime = String.valueOf(recordTime(PNET,durations.remove(PNET)));
        }

        if (durations.get(RNET) != null) {
            frameData.rnetTime = String.valueOf(recordTime(RNET,durations.remove(RNET)));
        }

        if (durations.get(ONET) != null) {
            frameData.onetTime = String.valueOf(recordTime(ONET,durations.remove(ONET)));
        }


        if (durations.get(MOUTH_NET) != null) {
            frameData.mouthNetTime = String.valueOf(recordTime(MOUTH_NET,durations.remove(MOUTH_NET)));
        }

        if (durations.get(EYE_NET) != null) {
            frameData.eyeNetTime = String.valueOf(recordTime(EYE_NET,durations.remove(EYE_NET)));
        }

        if (durations.get(HEAD_GESTURE) != null) {
            frameData.headGestureTime = String.valueOf(recordTime(HEAD_GESTURE,durations.remove(HEAD_GESTURE)));
        }

        if (durations.get(EYE_GESTURE) != null) {
            frameData.eyeGestureTime = String.valueOf(recordTime(EYE_GESTURE,durations.remove(EYE_GESTURE)));
        }

        if (durations.get(MOUTH_GESTURE) != null) {
            frameData.mouthGestureTime = String.valueOf(recordTime(MOUTH_GESTURE,durations.remove(MOUTH_GESTURE)));
        }
        if (durations.get(ALL_GESTURE) != null) {
            frameData.allGestureTime = String.valueOf(recordTime(ALL_GESTURE,durations.remove(ALL_GESTURE)));
        }
    }

    /**
     * The model argument is not used; only millis is kept, in lastStart.
     */
    public static void markStart(String model, double millis) {
        lastStart = millis;
    }

    /**
     * Stores millis minus the start set by setGestureStart for the same type, e.g. start 1000 and
     * finish 1250 store 250. Without an earlier start the field is 0, so millis itself is stored;
     * an unknown type stores nothing but averages still run.
     */
    public static void finishGesture(String type, double millis, FrameData frameData) {
        switch (type){
            case HEAD_GESTURE:
                durations.put(type, millis - headGestureStart);
                break;
            case EYE_GESTURE:
                durations.put(type, millis - eyeGestureStart);
                break;
            case MOUTH_GESTURE:
                durations.put(type, millis - mouthGestureStart);
                break;
            case ALL_GESTURE:
                durations.put(type, millis - allGestureStart);
                break;
        }

        // Averages are applied here as well, so model durations left pending by markEnd are also
        // recorded onto this frame.
        applyAverages(frameData);
    }

    /**
     * The interval runs from the latest markStart of any model: start 5000 and end 5042 give 42. A
     * value put in durations replaces one for the same key not yet taken by applyAverages.
     */
    public static void markEnd(String type, double millis) {
        lastEnd = millis;
        double interval = lastEnd - lastStart;
        if (type == "pnet") {
            pnetAccumulated += interval;
        } else {
            durations.put(type, interval);
        }
    }

    /**
     * An unknown type is ignored; a start stays until the next call for its type, so finishGesture
     * calls without a new start all measure from it.
     */
    public static void setGestureStart(String type, double millis) {
        switch (type){
            case HEAD_GESTURE:
                headGestureStart = millis;
                break;
            case EYE_GESTURE:
                eyeGestureStart = millis;
                break;
            case MOUTH_GESTURE:
                mouthGestureStart = millis;
                break;
            case ALL_GESTURE:
                allGestureStart = millis;
                break;
        }
    }
}
