/*
 * Drives the editor's sticker dialog and the text-entry activity, and checks what ends up as the
 * newest child of the editor's main frame. The helpers find the newest sticker, the bitmap it
 * shows and its remove control. The tests use them to add stickers, touch them and remove them.
 * The text test chains two activities: it captures the intent the editor starts, runs TextActivity
 * with it, reads the static finalBitmapText, and then feeds the result back with receiveResult so
 * the editor builds a sticker from that bitmap.
 */
package com.lanlevio.eyephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanlevio.eyephotoeditor.TextSticker.StickerImage;
import com.lanlevio.eyephotoeditor.TextSticker.TextActivity;
import com.lanlevio.eyephotoeditor.activity.EditImageActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Picture stickers from the sticker dialog and text stickers from TextActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    /**
     * Opens the sticker dialog, taps the grid cell at position, and returns the last child of
     * mainFrm. This relies on the latest shown dialog being the sticker dialog and on the new
     * sticker being appended after every existing child.
     */
    private static StickerImage addSticker(EditImageActivity editor, int position) {
        editor.findViewById(R.id.lleyeSticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridView) dialog.findViewById(R.id.llgrid)).performItemClick(null, position, position);
        FrameLayout mainFrm = (FrameLayout) editor.findViewById(R.id.mainFrm);
        return (StickerImage) mainFrm.getChildAt(mainFrm.getChildCount() - 1);
    }

    /**
     * Reads the bitmap from the sticker's first child; the casts throw ClassCastException if that
     * child is not an ImageView holding a BitmapDrawable.
     */
    private static Bitmap shown(StickerImage sticker) {
        return ((BitmapDrawable) ((ImageView) sticker.getChildAt(0)).getDrawable()).getBitmap();
    }

    /** The remove control is the sticker's last child. */
    private static View remove(StickerImage sticker) {
        return sticker.getChildAt(sticker.getChildCount() - 1);
    }

    @Test
    public void theDialogListsEveryAssetStickerAndATapAddsIt() throws Exception {
        EditImageActivity editor = Flow.openEditor();
        editor.findViewById(R.id.lleyeSticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] assets = editor.getAssets().list("sticker");
        GridView grid = (GridView) dialog.findViewById(R.id.llgrid);
        // The adapter count must match the number of files under assets/sticker, so the grid is
        // built from that listing.
        assertEquals(assets.length, grid.getAdapter().getCount());

        // Position 1 is used instead of 0, so an adapter that ignored the position and always
        // showed the first asset would fail the sameAs check.
        grid.performItemClick(null, 1, 1);
        FrameLayout mainFrm = (FrameLayout) editor.findViewById(R.id.mainFrm);
        StickerImage sticker = (StickerImage) mainFrm.getChildAt(mainFrm.getChildCount() - 1);
        // Decodes assets[1] from the same listing, so the check assumes the grid keeps the
        // listing's order.
        Bitmap asset = BitmapFactory.decodeStream(editor.getAssets().open("sticker/" + assets[1]));
        assertTrue(shown(sticker).sameAs(asset));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aTouchHidesEveryStickersControlsAndATapShowsItsOwn() throws Exception {
        EditImageActivity editor = Flow.openEditor();
        StickerImage older = addSticker(editor, 0);
        StickerImage newer = addSticker(editor, 2);
        Flow.idle();
        long now = SystemClock.uptimeMillis();
        // The press lands at local point (5, 5) of the older sticker, yet both remove controls
        // must be hidden on ACTION_DOWN, including the newer sticker's.
        older.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, remove(older).getVisibility());
        assertEquals(View.GONE, remove(newer).getVisibility());
        // Completing the tap with ACTION_UP shows only the touched sticker's remove control; the
        // newer one stays GONE.
        older.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, remove(older).getVisibility());
        assertEquals(View.GONE, remove(newer).getVisibility());

        remove(older).performClick();
        // An index of -1 means the sticker is no longer a child of mainFrm.
        assertEquals(-1, ((FrameLayout) editor.findViewById(R.id.mainFrm)).indexOfChild(older));
    }

    @Test
    public void aTypedTextComesBackAsASticker() throws Exception {
        EditImageActivity editor = Flow.openEditor();
        editor.findViewById(R.id.llText).performClick();
        // The text button must call startActivityForResult with request code 33. The captured
        // intent is reused to launch TextActivity and later to deliver the result.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(33, started.requestCode);
        Intent request = started.intent;
        TextActivity text = Robolectric.buildActivity(TextActivity.class, request).setup().get();
        ((EditText) text.findViewById(R.id.etText)).setText("Hi");
        GridView textures = (GridView) text.findViewById(R.id.gvTexture);
        assertEquals(text.getAssets().list("texture").length, textures.getAdapter().getCount());
        // Texture 0 is chosen. Its pixel (0, 0) must then appear unchanged somewhere in the
        // rendered bitmap, which shows that the text is filled from the texture.
        textures.performItemClick(null, 0, 0);
        text.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertTrue(text.isFinishing());
        Bitmap rendered = TextActivity.finalBitmapText;
        int texture = BitmapFactory.decodeStream(text.getAssets().open("texture/" + text.getAssets().list("texture")[0])).getPixel(0, 0);
        int[] pixels = new int[rendered.getWidth() * rendered.getHeight()];
        rendered.getPixels(pixels, 0, rendered.getWidth(), 0, 0, rendered.getWidth(), rendered.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == texture));

        // The result carries null data, so the editor can only get the bitmap through the static
        // TextActivity.finalBitmapText. assertSame requires that very object, not a copy.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, null);
        FrameLayout mainFrm = (FrameLayout) editor.findViewById(R.id.mainFrm);
        StickerImage sticker = (StickerImage) mainFrm.getChildAt(mainFrm.getChildCount() - 1);
        assertSame(rendered, shown(sticker));
    }

    @Test
    public void anEmptyTextReturnsNothing() {
        // Built without an intent. Pressing Done on an empty field must not set RESULT_OK, must
        // not finish the activity, and must show the toast.
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        text.findViewById(R.id.btnDone).performClick();
        assertNotEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertFalse(text.isFinishing());
        assertTrue(ShadowToast.showedToast("Type a text first"));
    }
}
