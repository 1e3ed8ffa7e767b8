/*
 * Robolectric tests of the share screen, built on the intent started by the editor's save, and of
 * the my-creations grid. They check that the saved image is shown. They check each app button's
 * send intent, and its toast when the app can't be resolved, plus the "more" chooser. They check
 * that the banner shows only with a network, and where home and back lead. Last, they check that a
 * save adds one grid cell.
 */
package com.lanlevio.eyephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanlevio.eyephotoeditor.activity.ImageShareActivity;
import com.lanlevio.eyephotoeditor.activity.MainActivity;
import com.lanlevio.eyephotoeditor.activity.MyCreationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The share screen that the editor's save opens, and my creations.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Each call runs the full pick, edit and save, and writes a new image file.
     */
    private static ImageShareActivity openShare() throws Exception {
        return Robolectric.buildActivity(ImageShareActivity.class, Flow.save(Flow.openEditor())).setup().visible().get();
    }

    /**
     * Takes the next started intent off the queue, so each call must follow its own click.
     */
    private static String startedClass(ImageShareActivity share) {
        return shadowOf(share).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theShareScreenShowsTheSavedImage() throws Exception {
        ImageShareActivity share = openShare();
        ImageView image = (ImageView) share.findViewById(R.id.imgFinalImg_act_share);
        // The image may load after setup, so the main looper is idled until a drawable appears.
        Flow.until(() -> image.getDrawable() != null);
        Bitmap saved = BitmapFactory.decodeFile(share.getIntent().getStringExtra("image_path"));
        // A quarter of the width at half the height lies in the photo's left half; the saved
        // file's pixel there must match the view's.
        assertEquals(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2), Flow.pixel(image, 0.25f, 0.5f));
    }

    @Test
    public void eachAppGetsTheImageOrItsToastAndMoreOpensAChooser() throws Exception {
        ImageShareActivity share = openShare();
        Uri file = Uri.fromFile(new File(share.getIntent().getStringExtra("image_path")));
        // The three arrays line up by index: the same i gives a button, its target package and its
        // missing-app toast.
        int[] buttons = {R.id.llWhatsapp_act_share, R.id.llFacebook_act_share, R.id.llInstagram_act_share};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        int[] toasts = {R.string.whatsapp_doesnt_installed, R.string.facebook_doesnt_installed, R.string.instagram_doesnt_installed};
        for (int i = 0; i < 3; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            // The stream extra must be the file Uri of the saved image's path.
            assertEquals(file, sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Eye Photo Editor"));
        }
        share.findViewById(R.id.llShareMore_act_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // From here startActivity throws for intents that no installed activity resolves, as with
        // the three apps, so each click must show its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int i = 0; i < 3; i++) {
            share.findViewById(buttons[i]).performClick();
            assertEquals(share.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theBannerShowsOnlyWhileOnline() throws Exception {
        ImageShareActivity online = openShare();
        assertEquals(View.VISIBLE, online.findViewById(R.id.adView).getVisibility());
        ConnectivityManager manager = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what isNetworkAvailable reads as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        // A second activity is built after the change, since the banner is decided at creation; it
        // reuses the same intent.
        ImageShareActivity offline = Robolectric.buildActivity(ImageShareActivity.class, online.getIntent()).setup().get();
        assertEquals(View.GONE, offline.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void homeGoesToTheStartAndBackToMyCreations() throws Exception {
        ImageShareActivity share = openShare();
        share.findViewById(R.id.btn_home).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(share));
        share.findViewById(R.id.back_image).performClick();
        assertEquals(MyCreationActivity.class.getName(), startedClass(share));
        // Back also opens my creations, and it finishes the share screen as well.
        share.onBackPressed();
        assertEquals(MyCreationActivity.class.getName(), startedClass(share));
        assertTrue(share.isFinishing());
    }

    @Test
    public void myCreationsShowsOneCellPerSavedImage() throws Exception {
        MyCreationActivity empty = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // Before any save in this test, the grid has no entries.
        assertEquals(0, ((GridView) empty.findViewById(R.id.gvCreation)).getAdapter().getCount());

        openShare();
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().visible().get();
        GridView grid = (GridView) creations.findViewById(R.id.gvCreation);
        // Glide loads off the main thread, so the grid is polled until its one cell has a
        // drawable.
        Flow.until(() -> grid.getChildCount() == 1 && ((ImageView) grid.getChildAt(0)).getDrawable() != null);
        assertEquals(1, grid.getChildCount());
    }
}
