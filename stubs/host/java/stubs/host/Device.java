// Host side: what the device's system does for the app under Robolectric — the backend replacement set up first, Retrofit on its Android platform (answers delivered on the main thread), then the
// activities the app starts launched, stacked, finished and their results handed back to the activity that started them, and screenshots taken.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

public final class Device {
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    /** Who started each intent, as the app's Instrumentation tells its monitors (which let every start pass). */
    private final Map<Intent, Context> starters = Collections.synchronizedMap(new IdentityHashMap<>());

    public Device() {
        ShadowInstrumentation.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Context who, Intent intent, Bundle options) {
                starters.put(intent, who);
                return null;
            }
        });
    }

    /** Once per test: the server and Retrofit's platform, before the app makes a request. */
    public static void setUp() {
        Backend.start();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Launches an activity as the launcher would. */
    public <T extends Activity> T launch(Class<T> activity) {
        return launch(new Intent(Intent.ACTION_MAIN).setClass(org.robolectric.RuntimeEnvironment.getApplication(), activity), null, -1);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T launch(Intent intent, Entry caller, int requestCode) {
        Activity top = top();
        if (top != null) stack.get(stack.size() - 1).controller.pause();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            stack.add(new Entry(controller, caller, requestCode));
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top of the stack, or null. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /**
     * Lets 50 ms of the app's time pass on the main looper, then starts what the app started and closes what it
     * finished, until nothing changes.
     */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            if (stack.isEmpty()) return;
            // Robolectric keeps one list of started activities for the whole app, read through any activity
            Entry top = stack.get(stack.size() - 1);
            ShadowActivity shadow = shadowOf(top.controller.get());
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            Intent started = forResult != null ? forResult.intent : shadow.peekNextStartedActivity();
            if (started != null && forResult != null && started.filterEquals(shadow.peekNextStartedActivity())) {
                shadow.getNextStartedActivity();
            } else if (started != null && forResult == null) {
                shadow.getNextStartedActivity();
            }
            if (started != null && started.getComponent() != null) {
                launch(started, starter(started, top), forResult != null ? forResult.requestCode : -1);
                changed = true;
                continue;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    finish(stack.get(i));
                    changed = true;
                    break;
                }
            }
        }
    }

    /** The entry of the activity that started the intent, which gets its result; the top one for a start from elsewhere. */
    private Entry starter(Intent intent, Entry top) {
        Context who = starters.remove(intent);
        for (Entry e : stack) if (e.controller.get() == who) return e;
        return top;
    }

    private void finish(Entry entry) {
        boolean wasTop = stack.get(stack.size() - 1) == entry;
        stack.remove(entry);
        ShadowActivity shadow = shadowOf(entry.controller.get());
        entry.controller.pause().stop().destroy();
        if (entry.caller != null && entry.requestCode >= 0 && stack.contains(entry.caller)) {
            shadowOf(entry.caller.controller.get()).receiveResult(entry.controller.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).controller.resume();
    }

    /** Pumps until the condition holds (the server answers on other threads), at most timeoutMs. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            pump();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Draws the top activity's window into a PNG (Robolectric's native graphics). */
    public File screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
