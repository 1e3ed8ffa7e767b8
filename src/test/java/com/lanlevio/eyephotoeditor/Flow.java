package com.lanlevio.eyephotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.lanlevio.eyephotoeditor.activity.EditImageActivity;
import com.lanlevio.eyephotoeditor.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the app as a user does, from the start screen's pick to the editor.
 */
public class Flow {

    public static final int LEFT = Color.rgb(200, 120, 60);
    public static final int RIGHT = Color.rgb(40, 90, 160);

    /**
     * Saves a 60 x 40 photo, left half LEFT and right half RIGHT, and returns its Uri.
     */
    public static Uri photo() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(LEFT);
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, RIGHT);
            }
        }
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Starts MainActivity, answers its pick with the photo and returns the intent it starts.
     */
    public static Intent pick(Uri photo) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPick).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadow.getNextStartedActivity();
        // The pick request stays in the started list too; dropped, so that save waits for its own.
        shadow.getNextStartedActivity();
        return editor;
    }

    public static EditImageActivity openEditor() throws IOException {
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, pick(photo())).setup().visible().get();
        idle();
        return editor;
    }

    /**
     * Saves in the editor and waits for the save's worker thread; returns the intent that opens
     * the share screen.
     */
    public static Intent save(EditImageActivity editor) throws InterruptedException {
        editor.findViewById(R.id.btn_save).performClick();
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(editor).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Idles the main looper until done answers true, while worker threads (the save's, Glide's)
     * do their part; fails after about five seconds.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("waited in vain");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the laid out view and returns its pixel at (x, y), given as fractions of its size.
     */
    public static int pixel(View view, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (x * view.getWidth()), (int) (y * view.getHeight()));
    }
}
