/*
 * Lists the files in the app-named folder on external storage, sorted by path. Each file is shown
 * as a square grid cell whose side is the grid's column width. A folder that is missing or can't
 * be listed gives an empty grid.
 */
package com.lanlevio.eyephotoeditor.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanlevio.eyephotoeditor.R;

import java.io.File;
import java.util.Arrays;

/**
 * Shows the images that the editor saved, one grid cell each.
 */
public class MyCreationActivity extends AppCompatActivity {

    /**
     * Read once in onCreate; files saved later show only when the activity is created again.
     */
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // The folder EditImageActivity.storeImage writes to; it may not exist yet.
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        files = dir.listFiles();
        // listFiles answers null when the folder is missing or unreadable, which becomes an empty
        // list.
        if (files == null) {
            files = new File[0];
        }
        // File order compares pathnames, so cells follow file names.
        Arrays.sort(files);
        ((GridView) findViewById(R.id.gvCreation)).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return files.length;
            }

            @Override
            public Object getItem(int i) {
                return files[i];
            }

            @Override
            public long getItemId(int i) {
                // The position doubles as the id.
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A recycled cell is reused; otherwise a new ImageView is made.
                ImageView imageView = view instanceof ImageView ? (ImageView) view : new ImageView(MyCreationActivity.this);
                // Width and height both take the column width, so each cell is square.
                int size = ((GridView) viewGroup).getColumnWidth();
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                // Glide decodes each saved image down to the cell's size, off the main thread.
                Glide.with(MyCreationActivity.this).load(files[i]).centerCrop().into(imageView);
                return imageView;
            }
        });
    }
}
