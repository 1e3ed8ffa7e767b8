/*
 * Runs the photo editing screen: it loads the image chosen in MainActivity into a movable
 * ImageView inside a FrameLayout, then lets the user tint it with one of twenty-three effect
 * swatches, lay a frame bitmap over it, and add image stickers from the assets folder or a text
 * bitmap returned by TextActivity. Every button and swatch routes through the single onClick
 * switch, which also toggles the effects strip and the frame strip so that opening one closes the
 * other. Stickers are tracked by their random view ids so their control borders can be hidden
 * before a new edit or a save. Saving draws the whole FrameLayout into a bitmap on the UI thread,
 * trims transparent edges, writes it to external storage in a background task, then opens
 * ImageShareActivity, showing an interstitial ad first when one is loaded. The id field records
 * whether save or back triggered the ad, so the ad's close callback can finish the same
 * navigation.
 */
package com.lanlevio.eyephotoeditor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevio.eyephotoeditor.R;
import com.lanlevio.eyephotoeditor.TextSticker.DemoSticker;
import com.lanlevio.eyephotoeditor.TextSticker.StickerImage;
import com.lanlevio.eyephotoeditor.TextSticker.TextActivity;
import com.lanlevio.eyephotoeditor.adapter.StickerAdapter;
import com.lanlevio.eyephotoeditor.subFile.Effects;
import com.lanlevio.eyephotoeditor.subFile.HorizontalListView;
import com.lanlevio.eyephotoeditor.subFile.ListModel;
import com.lanlevio.eyephotoeditor.subFile.MyBaseAdapter;
import com.lanlevio.eyephotoeditor.touch.MultiTouchListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the click listener for every toolbar button, the frame container and all effect
 * swatches, so onClick's switch on view id is the one dispatch point for user actions.
 */
public class EditImageActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView llSticker, llFrm, llEffect, llText, llSave;
    private TextView llliner;
    /**
     * Created in save's onPreExecute and dismissed in onPostExecute, on back navigation and in
     * onDestroy; the last two set it to null after dismissing so a repeat dismiss is skipped.
     */
    ProgressDialog progressdialog;
    private GridView llgrid;
    private CircleImageView EffectNone, Effect1, Effect2, Effect3, Effect4, Effect5, Effect6, Effect7, Effect8,
            Effect9, Effect10, Effect11, Effect12, Effect13, Effect14, Effect15, Effect16, Effect17, Effect18, Effect19,
            Effect20, Effect21, Effect22;
    /**
     * bitmap1 is the loaded photo used to build the swatch thumbnails, ThumbImage is its 100 by
     * 100 thumbnail shared by every swatch, and bmpfrm holds the most recently chosen frame
     * bitmap.
     */
    private Bitmap bitmap1, ThumbImage, bmpfrm;
    private FrameLayout mainFrm;
    private ImageView galImage, frmImage;
    private MyBaseAdapter myBaseAdapter;
    private HorizontalListView hlvFrame;
    /**
     * Path of the last saved file, set by storeImage on the worker thread and read afterwards in
     * onPostExecute and onAdClosed; null means the write threw.
     */
    private File to;
    private LinearLayout filterLayout;
    /**
     * Filled by SetFrame in onCreate and handed to a new adapter each time the frame strip opens;
     * the tapped item position indexes this list.
     */
    private ArrayList<ListModel> frame = new ArrayList<ListModel>();
    private StickerAdapter stickeradapter;
    private Dialog dialog;
    private Bitmap userBitmap;
    private Typeface tf;
    private StickerImage sticker;
    /**
     * Every id given to a sticker added to mainFrm, in the order added; hideBorder walks it to
     * reach the sticker views again.
     */
    ArrayList<Integer> stickerviewId = new ArrayList<Integer>();
    ArrayList<String> stickerList = new ArrayList<String>();
    /**
     * Id of the sticker most recently added, drawn from Random and made non-negative before use.
     */
    private int view_id;
    /**
     * Static so the save task can read the captured layout bitmap: it is set in onPreExecute and
     * written to disk in doInBackground.
     */
    public static Bitmap bmpSave;
    private InterstitialAd interstitial;
    /**
     * Records which action showed the interstitial: R.id.btn_save after a successful save, 100
     * after a back press; onAdClosed switches on it to finish that navigation. Its initial 0
     * matches neither case.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // onBindView must run first because bindEffectsPortion and onClick use the views it looks
        // up; SetFrame fills the frame list before the frame strip can open, and loadAd creates
        // the interstitial before save or back test it.
        onBindView();
        SetFrame();
        loadAd();
        try {
            // Decodes the full image at the URI held statically by MainActivity. On an IOException
            // the photo is not shown, bitmap1 stays null and the swatch thumbnails are never
            // built.
            userBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), MainActivity.selectedImage);
            bitmap1 = userBitmap;
            galImage.setImageBitmap(bitmap1);
            bindEffectsPortion();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order of these entries is the order shown in the frame strip and the index used when a
     * frame is picked.
     */
    private void SetFrame() {
        frame.add(new ListModel(R.drawable.frm1, R.drawable.frm1));
        frame.add(new ListModel(R.drawable.frm2, R.drawable.frm2));
        frame.add(new ListModel(R.drawable.frm3, R.drawable.frm3));
        frame.add(new ListModel(R.drawable.frm4, R.drawable.frm4));
        frame.add(new ListModel(R.drawable.frm5, R.drawable.frm5));
        frame.add(new ListModel(R.drawable.frm6, R.drawable.frm6));
        frame.add(new ListModel(R.drawable.frm7, R.drawable.frm7));
        frame.add(new ListModel(R.drawable.frm8, R.drawable.frm8));
        frame.add(new ListModel(R.drawable.frm9, R.drawable.frm9));
        frame.add(new ListModel(R.drawable.frm10, R.drawable.frm10));
        frame.add(new ListModel(R.drawable.frm11, R.drawable.frm11));
        frame.add(new ListModel(R.drawable.frm12, R.drawable.frm12));
        frame.add(new ListModel(R.drawable.frm13, R.drawable.frm13));
    }

    /**
     * Wraps the bitmap left in TextActivity.finalBitmapText in a new sticker and adds it as the
     * last child of mainFrm; called only from onActivityResult after TextActivity returns
     * RESULT_OK for request 33.
     */
    private void addtextPortion() {
        // Passing onTouchSticker lets the sticker call hideBorder when it reports a touch.
        sticker = new StickerImage(this, onTouchSticker);
        sticker.setImageBitmap(TextActivity.finalBitmapText);
        // The id is recorded in stickerviewId so hideBorder can find this view again through
        // findViewById.
        view_id = new Random().nextInt();
        if (view_id < 0) {
            // Flips a negative id to positive.
            view_id = -view_id;
        }
        sticker.setId(view_id);
        stickerviewId.add(view_id);
        // A click shows this sticker's controls again after hideBorder has hidden them.
        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StickerImage) v).setControlItemsHidden(false);
            }
        });
        mainFrm.addView(sticker);
    }

    /**
     * Gives each swatch the same thumbnail of bitmap1, then applies to it the Effects method that
     * onClick later applies to galImage, so each swatch previews its effect on the user's own
     * photo. Needs onBindView to have run and bitmap1 to be non-null.
     */
    private void bindEffectsPortion() {

        // extractThumbnail scales and centre-crops to exactly 100 by 100: a 400 by 300 photo is
        // scaled to about 133 by 100 and the middle 100 columns are kept.
        ThumbImage = ThumbnailUtils.extractThumbnail(bitmap1, 100, 100);
        EffectNone.setImageBitmap(ThumbImage);
        Effect1.setImageBitmap(ThumbImage);
        Effect2.setImageBitmap(ThumbImage);
        Effect3.setImageBitmap(ThumbImage);
        Effect4.setImageBitmap(ThumbImage);
        Effect5.setImageBitmap(ThumbImage);
        Effect6.setImageBitmap(ThumbImage);
        Effect7.setImageBitmap(ThumbImage);
        Effect8.setImageBitmap(ThumbImage);
        Effect9.setImageBitmap(ThumbImage);
        Effect10.setImageBitmap(ThumbImage);
        Effect11.setImageBitmap(ThumbImage);
        Effect12.setImageBitmap(ThumbImage);
        Effect13.setImageBitmap(ThumbImage);
        Effect14.setImageBitmap(ThumbImage);
        Effect15.setImageBitmap(ThumbImage);
        Effect16.setImageBitmap(ThumbImage);
        Effect17.setImageBitmap(ThumbImage);
        Effect18.setImageBitmap(ThumbImage);
        Effect19.setImageBitmap(ThumbImage);
        Effect20.setImageBitmap(ThumbImage);
        Effect21.setImageBitmap(ThumbImage);
        Effect22.setImageBitmap(ThumbImage);

        // Applied after the bitmap is set, in the same swatch-to-method pairing as the onClick
        // cases.
        Effects.applyEffectNone(EffectNone);
        Effects.applyEffect1(Effect1);
        Effects.applyEffect2(Effect2);
        Effects.applyEffect3(Effect3);
        Effects.applyEffect4(Effect4);
        Effects.applyEffect5(Effect5);
        Effects.applyEffect6(Effect6);
        Effects.applyEffect7(Effect7);
        Effects.applyEffect8(Effect8);
        Effects.applyEffect9(Effect9);
        Effects.applyEffect10(Effect10);
        Effects.applyEffect11(Effect11);
        Effects.applyEffect12(Effect12);
        Effects.applyEffect13(Effect13);
        Effects.applyEffect14(Effect14);
        Effects.applyEffect15(Effect15);
        Effects.applyEffect16(Effect16);
        Effects.applyEffect17(Effect17);
        Effects.applyEffect18(Effect18);
        Effects.applyEffect19(Effect19);
        Effects.applyEffect20(Effect20);
        Effects.applyEffect21(Effect21);
        Effects.applyEffect22(Effect22);
    }


    /**
     * Renders the view and all its children, including frame and stickers, into a new ARGB_8888
     * bitmap of the view's current size, then trims fully transparent borders. The view must be
     * laid out, since Bitmap.createBitmap rejects a zero width or height, and view.draw runs on
     * the calling thread, so saveAndGo calls this from onPreExecute on the UI thread.
     */
    private Bitmap getbitmap(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        // Returns null when every pixel is transparent; see CropBitmapTransparency.
        return CropBitmapTransparency(returnedBitmap);
    }

    /**
     * Fills stickerList with asset paths under the given folder, each the folder plus a slash plus
     * the file name, so star.png in sticker gives sticker/star.png. A null listing or an
     * IOException leaves the list empty and the grid shows nothing.
     */
    private void liststicker(String fileName) {
        // A new list per call keeps repeated dialog openings from appending duplicates; the item
        // click handler reads this field, so it indexes the same list the adapter was given.
        stickerList = new ArrayList<String>();
        AssetManager assetManager = getResources().getAssets();
        try {
            String[] files = assetManager.list(fileName);
            if (files != null)
                for (int i = 0; i < files.length; ++i) {
                    stickerList.add(fileName + "/" + files[i]);
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view and registers this activity as click listener for the toolbar buttons,
     * mainFrm and all swatches. The frame button is registered but has no case of its own in
     * onClick.
     */
    private void onBindView() {
        galImage = findViewById(R.id.galImage);
        // MultiTouchListener handles gestures on the photo; galImage gets no click listener.
        galImage.setOnTouchListener(new MultiTouchListener());

        frmImage = findViewById(R.id.frmImage);

        llFrm = findViewById(R.id.lleyeframe);
        llFrm.setOnClickListener(this);

        llEffect = findViewById(R.id.lleyeEffect);
        llEffect.setOnClickListener(this);

        llSticker = findViewById(R.id.lleyeSticker);
        llSticker.setOnClickListener(this);

        llText = findViewById(R.id.llText);
        llText.setOnClickListener(this);

        llSave = findViewById(R.id.btn_save);
        llSave.setOnClickListener(this);

        mainFrm = findViewById(R.id.mainFrm);
        // Clicks on the frame container close any open panel; see the mainFrm case in onClick.
        mainFrm.setOnClickListener(this);

        filterLayout = findViewById(R.id.filterlist);
        hlvFrame = findViewById(R.id.hlveyelist);

        EffectNone = findViewById(R.id.EffectNone);
        Effect1 = findViewById(R.id.Effect1);
        Effect2 = findViewById(R.id.Effect2);
        Effect3 = findViewById(R.id.Effect3);
        Effect4 = findViewById(R.id.Effect4);
        Effect5 = findViewById(R.id.Effect5);
        Effect6 = findViewById(R.id.Effect6);
        Effect7 = findViewById(R.id.Effect7);
        Effect8 = findViewById(R.id.Effect8);
        Effect9 = findViewById(R.id.Effect9);
        Effect10 = findViewById(R.id.Effect10);
        Effect11 = findViewById(R.id.Effect11);
        Effect12 = findViewById(R.id.Effect12);
        Effect13 = findViewById(R.id.Effect13);
        Effect14 = findViewById(R.id.Effect14);
        Effect15 = findViewById(R.id.Effect15);
        Effect16 = findViewById(R.id.Effect16);
        Effect17 = findViewById(R.id.Effect17);
        Effect18 = findViewById(R.id.Effect18);
        Effect19 = findViewById(R.id.Effect19);
        Effect20 = findViewById(R.id.Effect20);
        Effect21 = findViewById(R.id.Effect21);
        Effect22 = findViewById(R.id.Effect22);

        EffectNone.setOnClickListener(this);
        Effect1.setOnClickListener(this);
        Effect2.setOnClickListener(this);
        Effect3.setOnClickListener(this);
        Effect4.setOnClickListener(this);
        Effect5.setOnClickListener(this);
        Effect6.setOnClickListener(this);
        Effect7.setOnClickListener(this);
        Effect8.setOnClickListener(this);
        Effect9.setOnClickListener(this);
        Effect10.setOnClickListener(this);
        Effect11.setOnClickListener(this);
        Effect12.setOnClickListener(this);
        Effect13.setOnClickListener(this);
        Effect14.setOnClickListener(this);
        Effect15.setOnClickListener(this);
        Effect16.setOnClickListener(this);
        Effect17.setOnClickListener(this);
        Effect18.setOnClickListener(this);
        Effect19.setOnClickListener(this);
        Effect20.setOnClickListener(this);
        Effect21.setOnClickListener(this);
        Effect22.setOnClickListener(this);

    }

    /**
     * Builds a fresh fullscreen, non-dimming sticker picker on every call, fills its grid from the
     * sticker asset folder and shows it. Picking an item adds that asset as a new sticker and
     * closes the dialog; because it is cancelable, backing out closes it without adding anything.
     */
    private void stickerdialog() {
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sticker);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        llliner = dialog.findViewById(R.id.llliner);
        tf = Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf");
        llliner.setTypeface(tf);

        llgrid = dialog.findViewById(R.id.llgrid);
        liststicker("sticker");
        stickeradapter = new StickerAdapter(stickerList, this);
        llgrid.setAdapter(stickeradapter);
        llgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AssetManager asset = getAssets();
                InputStream is;
                try {
                    is = asset.open(stickerList.get(position));
                    Bitmap b = BitmapFactory.decodeStream(is);
                    is.close();
                    // Same setup as addtextPortion: a random non-negative id recorded for
                    // hideBorder, and a click listener that shows the controls again.
                    sticker = new StickerImage(EditImageActivity.this, onTouchSticker);
                    sticker.setImageBitmap(b);
                    view_id = new Random().nextInt();
                    if (view_id < 0) {
                        view_id = -view_id;
                    }
                    sticker.setId(view_id);
                    stickerviewId.add(view_id);
                    sticker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((StickerImage) v).setControlItemsHidden(false);
                        }
                    });
                    mainFrm.addView(sticker);

                    dialog.dismiss();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Hides the control items of every recorded sticker still found under mainFrm; an id with no
     * matching view gives null, which fails the instanceof test and is skipped. Called before
     * opening stickers or text, before saving so borders stay out of the saved bitmap, and when a
     * sticker reports a touch.
     */
    private void hideBorder() {
        for (int i = 0; i < stickerviewId.size(); i++) {
            View viewFrom = mainFrm.findViewById(stickerviewId.get(i));
            if (viewFrom instanceof StickerImage) {
                ((StickerImage) viewFrom).setControlItemsHidden(true);
            }
        }
    }

    /**
     * One instance shared by every sticker, so a touch reported by any one hides the borders of
     * all.
     */
    private DemoSticker.OnTouchSticker onTouchSticker = new DemoSticker.OnTouchSticker() {
        @Override
        public void onTouchedSticker() {
            hideBorder();
        }
    };

    /**
     * Finds the bounding box of all pixels with alpha above 0 by scanning every pixel, then copies
     * that box into a new bitmap. Example: in a 4 by 3 bitmap whose only visible pixels are (1,1)
     * and (2,1), minX and maxX end at 1 and 2, minY and maxY at 1, giving a 2 by 1 result taken
     * from (1,1).
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // Bounds start inverted, mins at the size and maxes at -1, so the first visible pixel sets
        // all four.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Shifts the packed ARGB int right 24 bits and masks with 255 to get the alpha
                // byte; the mask is needed because the shift is signed.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // Bounds still inverted means no visible pixel was found, so there is no box to copy and
        // null goes back to the caller.
        if ((maxX < minX) || (maxY < minY)) {
            return null;
        }
        // Width and height add 1 because the max bounds are inclusive pixel indices.
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (requestCode == 33)) {
            addtextPortion();
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Toggles the effects strip; opening it closes the frame strip.
            case R.id.lleyeEffect:
                if (filterLayout.getVisibility() == View.GONE) {
                    hlvFrame.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.VISIBLE);
                } else {
                    filterLayout.setVisibility(View.GONE);
                }
                break;
            // Each effect case applies to the full photo the same Effects method that
            // bindEffectsPortion applied to that swatch.
            case R.id.EffectNone:
                Effects.applyEffectNone(galImage);
                break;
            case R.id.Effect1:
                Effects.applyEffect1(galImage);
                break;
            case R.id.Effect2:
                Effects.applyEffect2(galImage);
                break;
            case R.id.Effect3:
                Effects.applyEffect3(galImage);
                break;
            case R.id.Effect4:
                Effects.applyEffect4(galImage);
                break;
            case R.id.Effect5:
                Effects.applyEffect5(galImage);
                break;
            case R.id.Effect6:
                Effects.applyEffect6(galImage);
                break;
            case R.id.Effect7:
                Effects.applyEffect7(galImage);
                break;
            case R.id.Effect8:
                Effects.applyEffect8(galImage);
                break;
            case R.id.Effect9:
                Effects.applyEffect9(galImage);
                break;
            case R.id.Effect10:
                Effects.applyEffect10(galImage);
                break;
            case R.id.Effect11:
                Effects.applyEffect11(galImage);
                break;
            case R.id.Effect12:
                Effects.applyEffect12(galImage);
                break;
            case R.id.Effect13:
                Effects.applyEffect13(galImage);
                break;
            case R.id.Effect14:
                Effects.applyEffect14(galImage);
                break;
            case R.id.Effect15:
                Effects.applyEffect15(galImage);
                break;
            case R.id.Effect16:
                Effects.applyEffect16(galImage);
                break;
            case R.id.Effect17:
                Effects.applyEffect17(galImage);
                break;
            case R.id.Effect18:
                Effects.applyEffect18(galImage);
                break;
            case R.id.Effect19:
                Effects.applyEffect19(galImage);
                break;
            case R.id.Effect20:
                Effects.applyEffect20(galImage);
                break;
            case R.id.Effect21:
                Effects.applyEffect21(galImage);
                break;
            case R.id.Effect22:
                Effects.applyEffect22(galImage);
                break;
            // Borders are hidden and both panels closed before the sticker dialog opens.
            case R.id.lleyeSticker:
                hideBorder();
                filterLayout.setVisibility(View.GONE);
                hlvFrame.setVisibility(View.GONE);
                stickerdialog();
                break;
            case R.id.llText:
                hideBorder();
                filterLayout.setVisibility(View.GONE);
                hlvFrame.setVisibility(View.GONE);
                // The result comes back through onActivityResult with request code 33.
                startActivityForResult(new Intent(this, TextActivity.class), 33);
                break;
            // A tap on the frame container closes whichever panel is open.
            case R.id.mainFrm:
                if (filterLayout.getVisibility() == View.VISIBLE)
                    filterLayout.setVisibility(View.GONE);
                if (hlvFrame.getVisibility() == View.VISIBLE)
                    hlvFrame.setVisibility(View.GONE);
                break;
            case R.id.btn_save:
                // A new task each time, since an AsyncTask instance can be executed only once.
                new saveAndGo().execute();
                break;
            // Reached by the frame button, which has no case of its own. Opening the strip builds
            // a new adapter over frame and resets its item listener; a tap while the strip is
            // visible closes it.
            default:
                if (hlvFrame.getVisibility() == View.GONE) {
                    myBaseAdapter = new MyBaseAdapter(this, frame);
                    hlvFrame.setAdapter(myBaseAdapter);
                    hlvFrame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The position indexes frame, the list the adapter was built from; the
                            // decoded bitmap replaces whatever frame frmImage showed.
                            bmpfrm = BitmapFactory.decodeResource(getResources(), frame.get(i).getFrameID());
                            frmImage.setImageBitmap(bmpfrm);
                        }
                    });
                    filterLayout.setVisibility(View.GONE);
                    hlvFrame.setVisibility(View.VISIBLE);
                } else {
                    hlvFrame.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Writes the image into a folder named after the app_name string in external storage, with the
     * current time in milliseconds as file name. Sets to to the new file, or to null when the
     * write throws, which onPostExecute reports as not saved.
     */
    private void storeImage(Bitmap image) {
        File pictureDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + getResources().getString(R.string.app_name));
        to = new File(Environment.getExternalStorageDirectory()
                + File.separator + getResources().getString(R.string.app_name), System.currentTimeMillis() + ".jpg");
        // mkdirs creates the folder before the stream opens and does nothing if it already exists.
        pictureDir.mkdirs();
        try {
            FileOutputStream fos = new FileOutputStream(to);
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (IOException e) {
            to = null;
        }
    }

    /**
     * Splits saving across threads: onPreExecute captures the layout on the UI thread,
     * doInBackground writes the file, and onPostExecute decides where to go. The steps share
     * bmpSave and to as fields rather than passing them through the AsyncTask parameters.
     */
    class saveAndGo extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // The returned empty string is ignored; onPostExecute reads success from to instead.
            storeImage(bmpSave);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressdialog != null && progressdialog.isShowing()) {
                progressdialog.dismiss();
            }
            // A null to means storeImage caught an IOException.
            if (to == null) {
                Toast.makeText(EditImageActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Marks the save path before the ad shows, so onAdClosed opens the share screen with
            // to once the ad closes.
            id = R.id.btn_save;
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            } else {
                // Without a loaded ad, navigation happens at once: the saved path goes as the
                // image_path extra and the new task replaces this one.
                Intent i = new Intent().setClass(EditImageActivity.this, ImageShareActivity.class);
                i.putExtra("image_path", to.toString());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        }

        /**
         * Runs on the UI thread before the background write. Borders are hidden and both panels
         * closed first so none of them appear in the bitmap captured from mainFrm.
         */
        @Override
        protected void onPreExecute() {
            progressdialog = new ProgressDialog(EditImageActivity.this);
            progressdialog.setMessage("Please Wait....");
            progressdialog.setCancelable(false);
            progressdialog.show();
            hideBorder();
            filterLayout.setVisibility(View.GONE);
            hlvFrame.setVisibility(View.GONE);
            bmpSave = getbitmap(mainFrm);
        }
    }

    /**
     * Replaces the default back behaviour with a return to MainActivity, after an interstitial if
     * one is loaded; id 100 tells onAdClosed to do the same return once the ad closes.
     */
    @Override
    public void onBackPressed() {
        id = 100;
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            // Dismisses a progress dialog left from saving before leaving this screen.
            if (progressdialog != null) {
                progressdialog.dismiss();
                progressdialog = null;
            }
            // NEW_TASK with CLEAR_TASK clears the back stack, so MainActivity is left as the only
            // screen.
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog still showing when the activity is destroyed, such as
        // after finish is called during a save.
        if (progressdialog != null) {
            progressdialog.dismiss();
            progressdialog = null;
        }
    }

    /**
     * Creates the interstitial and starts loading it, once, from onCreate. The listener's
     * onAdClosed completes whichever navigation id names and then loads a fresh ad; with id still
     * 0 no case matches and only the reload happens.
     */
    private void loadAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                switch (id) {
                    case R.id.btn_save:
                        Intent i = new Intent().setClass(EditImageActivity.this, ImageShareActivity.class);
                        // This case is chosen only after onPostExecute has found to non-null, so
                        // to holds the saved file here.
                        i.putExtra("image_path", to.toString());
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                        break;
                    case 100:
                        if (progressdialog != null) {
                            progressdialog.dismiss();
                            progressdialog = null;
                        }
                        startActivity(new Intent(EditImageActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                        break;
                }
                requestNewInterstitial();
            }
        });
    }

    /**
     * Loads another ad into the same interstitial; isLoaded stays false until it arrives, so save
     * and back navigate directly in the meantime.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
}
