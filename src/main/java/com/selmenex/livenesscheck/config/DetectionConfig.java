/*
 * Holds the settings for one liveness run: the ordered step type codes, whether to shuffle them, a
 * timeout, the preview size, the image folder, bar colours and title and prompt text styling.
 * Values are set on the nested Builder, whose fields start at defaults. build() hands the Builder
 * to the private constructor, which copies each field. The step list is passed by reference, so
 * the Builder, the built config and whoever supplied the list all share one List object, and
 * LivenessChecker later adds to and shuffles that same list.
 */
package com.selmenex.livenesscheck.config;

import android.graphics.Color;
import android.os.Environment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DetectionConfig implements Serializable {

    private static final long serialVersionUID = 2L;
    private int timeout;
    private List<Integer> detectionTypes;
    private boolean detectionTypeRandom;
    private int previewWidth;
    private int previewHeight;
    private String imageSaveFolder;
    private int statusBarColor;
    private int toolBarColor;
    private String titleText;
    private int titleTextAppearanceResId;
    private int promptTextAppearanceResId;
    private String titleTextFontPath = null;
    private String promptTextFontPath = null;

    private DetectionConfig(Builder builder) {
        this.timeout = builder.timeout;
        // This is the same list instance as the Builder's, so a change through either one is seen
        // by both.
        this.detectionTypes = builder.detectionTypes;
        this.detectionTypeRandom = builder.detectionTypeRandom;
        this.previewWidth = builder.previewWidth;
        this.previewHeight = builder.previewHeight;
        this.imageSaveFolder = builder.imageSaveFolder;
        this.statusBarColor = builder.statusBarColor;
        this.toolBarColor = builder.toolBarColor;
        this.titleText = builder.titleText;
        this.titleTextAppearanceResId = builder.titleTextAppearanceResId;
        this.promptTextAppearanceResId = builder.promptTextAppearanceResId;
        this.titleTextFontPath = builder.titleTextFontPath;
        this.promptTextFontPath = builder.promptTextFontPath;
    }

    public List<Integer> getDetectionTypes() {
        return detectionTypes;
    }

    public boolean isDetectionTypeRandom() {
        return detectionTypeRandom;
    }

    public String getImageSaveFolder() {
        return imageSaveFolder;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getToolBarColor() {
        return toolBarColor;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getTitleTextAppearanceResId() {
        return titleTextAppearanceResId;
    }

    public int getPromptTextAppearanceResId() {
        return promptTextAppearanceResId;
    }

    public String getTitleTextFontPath() {
        return titleTextFontPath;
    }

    public String getPromptTextFontPath() {
        return promptTextFontPath;
    }

    public int getTimeout() {
        return timeout;
    }

    public static final class Builder implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Timeout in milliseconds; LivenessChecker.startTimeout adds 500 ms, so with this default
         * the countdown runs for 10500 ms.
         */
        private int timeout = 10000;
        private List<Integer> detectionTypes = new ArrayList<>();
        private boolean detectionTypeRandom = true;
        private int previewWidth = 640;
        private int previewHeight = 480;
        /**
         * Resolved once, when the Builder is created, from the external storage root plus
         * /liveness.
         */
        private String imageSaveFolder = Environment.getExternalStorageDirectory().toString() + "/liveness";
        private int statusBarColor = Color.WHITE;
        private int toolBarColor = Color.WHITE;
        private String titleText;
        /**
         * -1 stays until a setTitleText overload that takes a resource id is called; the prompt id
         * likewise stays -1 until setPromptTextAppearance or setPromptTextAppearanceResId is
         * called.
         */
        private int titleTextAppearanceResId = -1;
        private int promptTextAppearanceResId = -1;
        private String titleTextFontPath = null;
        private String promptTextFontPath = null;

        /**
         * The default order is 1, 3, 2, 0; setDetectionStepTypes replaces this list rather than
         * appending to it.
         */
        public Builder() {
            // nod head, close eye, open mouth, shake head
            detectionTypes.add(1);
            detectionTypes.add(3);
            detectionTypes.add(2);
            detectionTypes.add(0);
        }

        /**
         * Keeps the first occurrence of each value in its original order and rewrites the given
         * list in place, e.g. [1, 3, 1, 0] becomes [1, 3, 0]; the caller's own list is changed and
         * returned.
         */
        private List<Integer> removeDuplicates(List<Integer> list) {
            Set<Integer> noRepeatSet = new LinkedHashSet<>();
            noRepeatSet.addAll(list);
            list.clear();
            list.addAll(noRepeatSet);
            return list;
        }

        public DetectionConfig build() {
            return new DetectionConfig(this);
        }

        /**
         * Adopts the caller's list itself after de-duplicating it; an empty list here makes
         * LivenessChecker.prepareDetectionSteps fill in its own four default steps.
         */
        public Builder setDetectionStepTypes(List<Integer> types) {
            detectionTypes = removeDuplicates(types);
            return this;
        }

        public Builder setImageSaveFolder(String imageSaveFolder) {
            this.imageSaveFolder = imageSaveFolder;
            return this;
        }

        public Builder setIsRandom(boolean isRandom) {
            detectionTypeRandom = isRandom;
            return this;
        }

        public Builder setStatusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder setToolBarColor(int toolBarColor) {
            this.toolBarColor = toolBarColor;
            return this;
        }

        /**
         * Changes only the text; any appearance id or font path set earlier is kept.
         */
        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /**
         * Unlike the one-argument form, this resets the title font path to null.
         */
        public Builder setTitleText(String titleText, int titleTextAppearanceResId) {
            setTitleText(titleText, titleTextAppearanceResId, null);
            return this;
        }

        public Builder setTitleText(String titleText, int titleTextAppearanceResId, String fontPath) {
            this.titleText = titleText;
            this.titleTextAppearanceResId = titleTextAppearanceResId;
            this.titleTextFontPath = fontPath;
            return this;
        }

        /**
         * Also clears any prompt font path set earlier, because it passes null to
         * setPromptTextAppearance.
         */
        public Builder setPromptTextAppearanceResId(int promptTextAppearanceResId) {
            setPromptTextAppearance(promptTextAppearanceResId, null);
            return this;
        }

        public Builder setPromptTextAppearance(int promptTextAppearanceResId, String fontPath) {
            this.promptTextAppearanceResId = promptTextAppearanceResId;
            this.promptTextFontPath = fontPath;
            return this;
        }
    }
}
