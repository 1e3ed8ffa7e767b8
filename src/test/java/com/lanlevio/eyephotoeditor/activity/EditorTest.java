/*
 * Opens the editor through Flow.openEditor and drives its views by id. It checks photo movement
 * and zoom, panel visibility, effect colours sampled with Flow.pixel, saving, the failing save and
 * the back action. twoFingers builds the two-pointer events for the zoom test. The crop test
 * instead creates the activity with new and calls CropBitmapTransparency directly, without any
 * lifecycle.
 */
package com.lanlevio.eyephotoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanlevio.eyephotoeditor.Flow;
import com.lanlevio.eyephotoeditor.R;
import com.lanlevio.eyephotoeditor.subFile.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The editor: photo, frames, effects, save, back and panels, each started from the launcher's pick.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void oneFingerMovesThePhotoAndTwoFingersZoomIt() throws Exception {
        EditImageActivity editor = Flow.openEditor();
        View photo = editor.findViewById(R.id.galImage);
        long now = SystemClock.uptimeMillis();
        // The finger goes down at (50, 50) and moves to (80, 40), so the photo must be translated
        // by the finger's delta: 30 on x and -10 on y.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 80, 40, 0));
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(-10, photo.getTranslationY(), 0.01);

        // The pointer index 1 is packed into the action bits. The fingers start 40 apart and move
        // to 80 apart, so the expected scale is 80 / 40 = 2 on both axes.
        photo.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40));
        photo.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_MOVE, 80));
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(2, photo.getScaleY(), 0.01);
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 at (100, 100) and (100 + spacing, 100). The
     * trailing arguments set metaState, buttonState, deviceId, edgeFlags, source and flags to 0,
     * and the x and y precision to 1.
     */
    private static MotionEvent twoFingers(long now, int action, float spacing) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + i * spacing;
            coords[i].y = 100;
        }
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theFrameListTogglesAndATapLaysThatFrame() throws Exception {
        EditImageActivity editor = Flow.openEditor();
        HorizontalListView frames = (HorizontalListView) editor.findViewById(R.id.hlveyelist);
        View effects = editor.findViewById(R.id.filterlist);
        // The effect panel is opened first, so the frame button must both show the frame list and
        // hide the effect list. The list must have 13 frames.
        editor.findViewById(R.id.lleyeEffect).performClick();
        editor.findViewById(R.id.lleyeframe).performClick();
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(View.GONE, effects.getVisibility());
        assertEquals(13, frames.getAdapter().getCount());

        // Positions are zero-based, so position 4 must lay drawable frm5.
        frames.performItemClick(null, 4, 4);
        Bitmap frame = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.frmImage)).getDrawable()).getBitmap();
        assertTrue(frame.sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.frm5)));

        // A second press on the same button toggles the frame list off.
        editor.findViewById(R.id.lleyeframe).performClick();
        assertEquals(View.GONE, frames.getVisibility());
    }

    @Test
    public void aTapOnThePhotoClosesTheOpenPanel() throws Exception {
        EditImageActivity editor = Flow.openEditor();
        View mainFrm = editor.findViewById(R.id.mainFrm);
        editor.findViewById(R.id.lleyeframe).performClick();
        // A click on mainFrm must close whichever panel is open, whether the frame list or the
        // effect list.
        mainFrm.performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.hlveyelist).getVisibility());
        editor.findViewById(R.id.lleyeEffect).performClick();
        mainFrm.performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.filterlist).getVisibility());
    }

    @Test
    public void eachEffectChangesItsPreviewAndThePhotoAndNoneRestoresIt() throws Exception {
        EditImageActivity editor = Flow.openEditor();
        editor.findViewById(R.id.lleyeEffect).performClick();
        Flow.idle();
        View photo = editor.findViewById(R.id.galImage);
        int plain = Flow.pixel(photo, 0.25f, 0.5f);
        View none = editor.findViewById(R.id.EffectNone);
        int plainPreview = Flow.pixel(none, 0.25f, 0.5f);
        Set<Integer> looks = new HashSet<>();
        // Previews are found by the names Effect1 to Effect22. Each preview's sample must differ
        // from the None preview's, and the 22 distinct values in the set show that no two previews
        // share the sampled colour. Each click must also change the photo's sample.
        for (int i = 1; i <= 22; i++) {
            View preview = editor.findViewById(editor.getResources().getIdentifier("Effect" + i, "id", editor.getPackageName()));
            int look = Flow.pixel(preview, 0.25f, 0.5f);
            assertNotEquals("Effect" + i, plainPreview, look);
            looks.add(look);
            preview.performClick();
            assertNotEquals("Effect" + i, plain, Flow.pixel(photo, 0.25f, 0.5f));
        }
        assertEquals(22, looks.size());
        // After 22 effects in a row, None must bring back the exact original pixel, so the effects
        // are not stacked on one another.
        none.performClick();
        assertEquals(plain, Flow.pixel(photo, 0.25f, 0.5f));
    }

    @Test
    public void saveWritesTheCroppedCaptureAndOpensTheShareScreen() throws Exception {
        EditImageActivity editor = Flow.openEditor();
        // With Effect1 applied, the saved capture's pixel at a quarter of the width and half the
        // height must have equal red and blue.
        editor.findViewById(R.id.Effect1).performClick();
        Intent share = Flow.save(editor);
        assertEquals(ImageShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("image_path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Eye Photo Editor"), saved.getParentFile());

        Bitmap capture = EditImageActivity.bmpSave;
        // The capture is shorter than mainFrm, which shows that transparent margins were cropped
        // away.
        assertTrue(capture.getHeight() < editor.findViewById(R.id.mainFrm).getHeight());
        int grey = capture.getPixel(capture.getWidth() / 4, capture.getHeight() / 2);
        assertEquals(Color.red(grey), Color.blue(grey));
        // The file on disk must decode to the same pixels as the static bmpSave.
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).sameAs(capture));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aSaveThatCannotBeWrittenStaysInTheEditor() throws Exception {
        EditImageActivity editor = Flow.openEditor();
        // A plain file is created where the save folder should go, so the save cannot write. The
        // test waits for a toast and checks that the editor is still open.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Eye Photo Editor").createNewFile());
        editor.findViewById(R.id.btn_save).performClick();
        Flow.until(() -> ShadowToast.getLatestToast() != null);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void backGoesToTheStartScreen() throws Exception {
        EditImageActivity editor = Flow.openEditor();
        editor.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cropKeepsTheVisibleBoxAndAnAllClearBitmapGivesNull() {
        // The activity is created with new and has no lifecycle; only the bitmap method is used.
        EditImageActivity editor = new EditImageActivity();
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // A freshly created bitmap is all transparent, so there is nothing to keep and the result
        // is null.
        assertNull(editor.CropBitmapTransparency(bitmap));

        // The visible pixels at (10, 5) and (19, 9) span x 10 to 19 and y 5 to 9, giving a 10 by 5
        // crop. The half-transparent pixel counts as visible, moves to (9, 4) and keeps its alpha
        // of 128.
        bitmap.setPixel(10, 5, Color.RED);
        bitmap.setPixel(19, 9, Color.argb(128, 0, 0, 255));
        Bitmap cropped = editor.CropBitmapTransparency(bitmap);
        assertEquals(10, cropped.getWidth());
        assertEquals(5, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(128, Color.alpha(cropped.getPixel(9, 4)));
    }
}
