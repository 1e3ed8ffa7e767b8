/*
 * Robolectric tests of the launch path. Picking a photo stores its Uri and starts the editor,
 * which must show the photo's own pixels. A cancelled pick starts nothing. Flow writes the photo
 * and answers the picker.
 */
package com.lanlevio.eyephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lanlevio.eyephotoeditor.activity.EditImageActivity;
import com.lanlevio.eyephotoeditor.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start: the launcher picks a photo and the editor opens on it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void pickOpensTheEditorOnThePhoto() throws Exception {
        Uri photo = Flow.photo();
        Intent started = Flow.pick(photo);
        // The editor reads the Uri from this static field, so it must hold the picked photo.
        assertEquals(photo, MainActivity.selectedImage);
        assertEquals(EditImageActivity.class.getName(), started.getComponent().getClassName());

        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, started).setup().visible().get();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.galImage)).getDrawable();
        // A width of 60 means the picked photo was decoded, not the 100 x 100 blank that
        // RealMediaStore replaces.
        assertEquals(60, shown.getBitmap().getWidth());
        // Pixel (59, 0) lies in the photo's right half, so it must be RIGHT.
        assertEquals(Flow.RIGHT, shown.getBitmap().getPixel(59, 0));
    }

    @Test
    public void thePickAsksForImagesAndACancelStartsNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPick).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
        // The pick request also shows up as a plain started activity; taking it here lets the
        // later null check see only what the cancel starts.
        assertEquals(request, shadow.getNextStartedActivity());

        // A cancel arrives with RESULT_CANCELED and no data.
        shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        // The start screen stays as it was, with its pick button.
        assertNotNull(main.findViewById(R.id.btnPick));
    }
}
