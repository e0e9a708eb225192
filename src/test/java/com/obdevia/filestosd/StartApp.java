/*
 * Drives the app from its launch intent through each activity the previous screen starts, and
 * asserts nothing. run() loops on the application's queue of started activities, and show() prints
 * each screen's texts and writes its PNG. The card is mounted after Device.storage() and removed
 * in a finally block, so a screen that throws still leaves no card for later tests.
 */
package com.obdevia.filestosd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its launcher does, in Robolectric: the launcher activity, then each activity
 * started next. For each screen it prints the activity's name and visible texts and saves a PNG
 * under target/screens/. A removable SD card is mounted as /storage/ABCD-1234 while it runs. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Device.storage();
        File card = new File("/storage/ABCD-1234");
        Device.mountCard(card, 32L << 30);
        try {
            run();
        } finally {
            Device.delete(card);
        }
    }

    private static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The loop ends when a screen starts no activity within its 3 s; screen numbers the PNGs
        // in visiting order, as 1-<simple name>.png, then 2-, and so on.
        for (int screen = 1; intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // The 500 ms idle lets work the activity posted at start run before the capture; the
            // later 3 s idle lets delayed starts fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            show(activity, screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // The queue hands out one intent per pass, so any further intents a screen started are
            // followed on later passes.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        // Width and height come from the layout that setup() ran; a zero size would make
        // createBitmap throw IllegalArgumentException, and native graphics mode makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // Buttons and other TextView subclasses count too; isShown also requires every ancestor to
        // be visible, and empty texts are skipped; children are visited depth first, in order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
