/*
 * The constructor creates a TextToSpeech engine, which starts asynchronously and reports back
 * through onInit(). Until onInit() sets ready, start() keeps the latest prompt in pending, and
 * onInit() speaks it if the engine came up. next() maps a step number to its string-resource
 * prompt and hands it to start(). After release(), speech is null and start() returns at once.
 */
package com.selmenex.livenesscheck.util;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import com.selmenex.livenesscheck.R;

/**
 * Speaks the prompt of each detection step (0 shake head, 1 nod, 2 open mouth, 3 close eye).
 */
public class StepController implements TextToSpeech.OnInitListener {
    private final Activity activity;
    private TextToSpeech speech;
    private boolean ready = false;
    /**
     * Only the latest prompt given before the engine is ready is kept; each new one replaces the
     * one before.
     */
    private String pending;

    public StepController(Activity activity) {
        this.activity = activity;
        speech = new TextToSpeech(activity.getApplicationContext(), this);
    }

    @Override
    public void onInit(int status) {
        // On failure ready stays false, so later start() calls only store a prompt and nothing is
        // spoken.
        ready = status == TextToSpeech.SUCCESS;
        if (ready && pending != null) speak(pending);
        // Cleared in both cases, so a failed init drops the waiting prompt.
        pending = null;
    }

    public String getStepPrompt(int type) {
        switch (type) {
            case 0: return activity.getString(R.string.liveness_shake_head);
            case 1: return activity.getString(R.string.liveness_nod_head);
            case 2: return activity.getString(R.string.liveness_mouse);
            case 3: return activity.getString(R.string.liveness_close_eye);
            // An unknown step gives null, which start() ignores.
            default: return null;
        }
    }

    /** Speaks the first step's prompt (once the speech engine is ready). */
    public void start(String prompt) {
        if (prompt == null || speech == null) return;
        if (ready) speak(prompt);
        else pending = prompt;
    }

    public void next(int type) {
        start(getStepPrompt(type));
    }

    /** Stops the prompt being spoken. */
    public void stop() {
        pending = null;
        if (speech != null && ready) speech.stop();
    }

    public void release() {
        if (speech != null) {
            speech.shutdown();
            speech = null;
        }
        ready = false;
    }

    private void speak(String text) {
        // QUEUE_FLUSH drops whatever is still being spoken, so a new step's prompt cuts off the
        // previous one.
        speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "liveness_step");
    }
}
