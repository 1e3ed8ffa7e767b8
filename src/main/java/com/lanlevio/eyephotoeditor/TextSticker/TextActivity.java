/*
 * Lists the files in the texture asset folder in a grid and keeps the decoded bitmap of the last
 * one tapped. When done is pressed, it draws the typed text into a bitmap cut to the text's size.
 * The text is plain white, or has the picked texture tiled through its letters. The bitmap is
 * stored in the static finalBitmapText before the activity ends with RESULT_OK, so the caller
 * reads it from there.
 */
package com.lanlevio.eyephotoeditor.TextSticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.lanlevio.eyephotoeditor.R;
import com.lanlevio.eyephotoeditor.adapter.TextureAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Takes a text and a texture from assets/texture, and returns the text drawn in that texture in
 * finalBitmapText.
 */
public class TextActivity extends AppCompatActivity {

    /**
     * Static hand-off to the caller: null until the first done, then replaced on each one.
     */
    public static Bitmap finalBitmapText;

    private EditText etText;
    private Bitmap texture;
    /**
     * Same order as the grid's adapter, so a clicked position indexes straight into it.
     */
    private ArrayList<String> textureList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        etText = findViewById(R.id.etText);
        try {
            for (String file : getAssets().list("texture")) {
                // The prefix turns each listed name into a path that getAssets().open accepts.
                textureList.add("texture/" + file);
            }
        } catch (IOException e) {
            // A failed listing leaves the grid empty and text stays plain white.
            e.printStackTrace();
        }
        GridView gvTexture = findViewById(R.id.gvTexture);
        gvTexture.setAdapter(new TextureAdapter(textureList, this));
        gvTexture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap replaces the texture; a failed open leaves the previous choice in
                // place.
                try (InputStream is = getAssets().open(textureList.get(position))) {
                    texture = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private void done() {
        String text = etText.getText().toString();
        // Blank or whitespace-only text only shows a toast and keeps the activity open.
        if (text.trim().isEmpty()) {
            Toast.makeText(this, "Type a text first", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 40 dp: at density 2 the text is 80 px high.
        paint.setTextSize(40 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        if (texture != null) {
            // REPEAT tiles the texture from the bitmap's origin, so a small texture still fills
            // every letter.
            paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text));
        // Ascent is negative, so descent minus ascent is the full line height: ascent -74 and
        // descent 19.5 give 93.5, rounded up to 94.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        finalBitmapText = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The baseline sits at -ascent, so the tallest glyphs start at the bitmap's top edge.
        new Canvas(finalBitmapText).drawText(text, 0, -metrics.ascent, paint);
        setResult(RESULT_OK);
        finish();
    }
}
