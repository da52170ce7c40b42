package com.selmenex.livenesscheck.bean;

/**
 * The current detection step: its position, its type (0 shake, 1 nod, 2 open mouth, 3 close eye)
 * and its prompt.
 */
public class DetectionStepInfo {
    private int stepIndex;
    private int stepType;
    private String prompt;

    public int getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public int getStepType() {
        return stepType;
    }

    public void setStepType(int stepType) {
        this.stepType = stepType;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
