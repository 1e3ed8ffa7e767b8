package com.lanlevio.eyephotoeditor.TextSticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A sticker whose content is an image.
 */
public class StickerImage extends DemoSticker {

    private final ImageView image;

    public StickerImage(Context context, OnTouchSticker onTouchSticker) {
        super(context, onTouchSticker);
        image = new ImageView(context);
        // Below the border and the remove control.
        addView(image, 0);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }
}
