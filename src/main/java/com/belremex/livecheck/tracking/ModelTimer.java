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
     * There is one shared start for all models, so start and end pairs for different models must
     * not interleave.
     */
    private static double lastStart;
    private static double lastEnd;

    public static final String BLURNET = "blurnet";
    public static final String PNET = "pnet";
    public static final String RNET = "rnet";
    public static final String ONET = "onet";
    public static final String MOUSE_NET = "mouseNet";
    public static final String EYE_NET = "eyeNet";
    public static final String MTCNN = "mtcnn";
    public static final String HEAD_GESTURE = "head_gesture";
    public static final String MOUSE_GESTURE = "mouse_gesture";
    public static final String EYE_GESTURE = "eye_gesture";
    public static final String ALL_GESTURE = "all_gesture";

    public static double headGestureStart;
    public static double headGestureEnd;
    public static double eyeGestureStart;
    public static double eyeGestureEnd;
    public static double mouseGestureStart;
    public static double mouseGestureEnd;
    public static double allGestureStart;
    public static double allGestureEnd;


    public static ArrayList<Double> blurnetScores = new ArrayList<>();
    public static ArrayList<Double> pnetScores = new ArrayList<>();
    public static ArrayList<Double> rnetScores = new ArrayList<>();
    public static ArrayList<Double> onetScores = new ArrayList<>();
    public static ArrayList<Double> mouseNetScores = new ArrayList<>();
    public static ArrayList<Double> eyeNetScores = new ArrayList<>();
    public static ArrayList<Double> mtcnnScores = new ArrayList<>();
    public static ArrayList<Double> headGestureScores = new ArrayList<>();
    public static ArrayList<Double> mouseGestureScores = new ArrayList<>();
    public static ArrayList<Double> eyeGestureScores = new ArrayList<>();
    public static ArrayList<Double> allGestureScores = new ArrayList<>();

    private static double pnetAccumulated = 0;

    /**
     * An empty list gives 0/0 = NaN, but recordScore always adds a score before averaging.
     */
    private static double average(ArrayList<Double> scores) {
        double total = 0;
        for (int i = 0; i < scores.size(); i++) {
            total = total + scores.get(i);
        }
        return total / scores.size();
    }


    /**
     * Appends the score and returns the mean of every score recorded for that type; 10, 20, 30
     * return 10, 15, 20. The lists are never cleared here. A null score returns null, and an
     * unknown type returns 0.0 without recording anything.
     */
    public static Double recordScore(String type, Double score) {
        if (score == null) {
            return null;
        }
        switch (type){
            case BLURNET:
                blurnetScores.add(score);
                return average(blurnetScores);

            case PNET:
                pnetScores.add(score);
                return average(pnetScores);

            case RNET:
                rnetScores.add(score);
                return average(rnetScores);

            case ONET:
                onetScores.add(score);
                return average(onetScores);

            case MOUSE_NET:
                mouseNetScores.add(score);
                return average(mouseNetScores);

            case EYE_NET:
                eyeNetScores.add(score);
                return average(eyeNetScores);

            case MTCNN:
                mtcnnScores.add(score);
                return average(mtcnnScores);

            case HEAD_GESTURE:
                headGestureScores.add(score);
                return average(headGestureScores);

            case MOUSE_GESTURE:
                mouseGestureScores.add(score);
                return average(mouseGestureScores);

            case EYE_GESTURE:
                eyeGestureScores.add(score);
                return average(eyeGestureScores);

            case ALL_GESTURE:
                allGestureScores.add(score);
                return average(allGestureScores);
        }
        return Double.valueOf(0);
    }

    /**
     * Each duration is taken out of the map as it is recorded, so it counts once in the mean.
     */
    public static void applyAverages(FrameData frameData) {

        if (durations.get("mtcnn") != null) {
            frameData.mtcnnScore = String.valueOf(recordScore("mtcnn",durations.remove("mtcnn")));
        }

        if (durations.get("blurnet") != null) {
            frameData.blurnetScore = String.valueOf(recordScore("blurnet",durations.remove("blurnet")));
        }

        if (durations.get("pnet") != null) {
            frameData.pnetScore = String.valueOf(recordScore("pnet",durations.remove("pnet")));
        }

        if (durations.get("rnet") != null) {
            frameData.rnetScore = String.valueOf(recordScore("rnet",durations.remove("rnet")));
        }

        if (durations.get("onet") != null) {
            frameData.onetScore = String.valueOf(recordScore("onet",durations.remove("onet")));
        }


        if (durations.get("mouseNet") != null) {
            frameData.mouseNetScore = String.valueOf(recordScore("mouseNet",durations.remove("mouseNet")));
        }

        if (durations.get("eyeNet") != null) {
            frameData.eyeNetScore = String.valueOf(recordScore("eyeNet",durations.remove("eyeNet")));
        }

        if (durations.get("head_gesture") != null) {
            frameData.headGestureScore = String.valueOf(recordScore("head_gesture",durations.remove("head_gesture")));
        }

        if (durations.get("eye_gesture") != null) {
            frameData.eyeGestureScore = String.valueOf(recordScore("eye_gesture",durations.remove("eye_gesture")));
        }

        if (durations.get("mouse_gesture") != null) {
            frameData.mouseGestureScore = String.valueOf(recordScore("mouse_gesture",durations.remove("mouse_gesture")));
        }
        if (durations.get("all_gesture") != null) {
            frameData.allGestureScore = String.valueOf(recordScore("all_gesture",durations.remove("all_gesture")));
        }
    }

    /**
     * The model name is not used; only the time is kept.
     */
    public static void markStart(String model, double millis) {
        lastStart = millis;
    }

    /**
     * The duration is millis minus the matching setGestureStart time. An unknown type stores
     * nothing but still applies averages.
     */
    public static void finishGesture(String type, double millis, FrameData frameData) {
        switch (type){
            case HEAD_GESTURE:
                durations.put(type, millis - headGestureStart);
                break;
            case EYE_GESTURE:
                durations.put(type, millis - eyeGestureStart);
                break;
            case MOUSE_GESTURE:
                durations.put(type, millis - mouseGestureStart);
                break;
            case ALL_GESTURE:
                durations.put(type, millis - allGestureStart);
                break;
        }

        applyAverages(frameData);
    }

    /**
     * type is compared by reference, so only the interned "pnet" is summed into pnetAccumulated
     * instead of being stored in durations.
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
     * Unknown types are ignored, and their start time stays at its last value.
     */
    public static void setGestureStart(String type, double millis) {
        switch (type){
            case HEAD_GESTURE:
                headGestureStart = millis;
                break;
            case EYE_GESTURE:
                eyeGestureStart = millis;
                break;
            case MOUSE_GESTURE:
                mouseGestureStart = millis;
                break;
            case ALL_GESTURE:
                allGestureStart = millis;
                break;
        }
    }
}
