/*
 * Adapts a list of ListModel entries to image views, one per entry. Each view shows the drawable
 * resource that the entry's getThumbID returns.
 */
package com.lanlevio.eyephotoeditor.subFile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each entry's thumbnail image.
 */
public class MyBaseAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held as given, not copied, so changes to it change what the adapter reports.
     */
    private ArrayList<ListModel> list;

    public MyBaseAdapter(Context context, ArrayList<ListModel> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled ImageView is reused; any other view is replaced by a new one.
        ImageView imageView = view instanceof ImageView ? (ImageView) view : new ImageView(mContext);
        imageView.setImageResource(list.get(i).getThumbID());
        return imageView;
    }
}
