/*
 * Adapter that shows each asset path in a list as a texture swatch in a texture_item row's
 * circular image view. Rows are recycled when Android passes one back, otherwise inflated. Each
 * call opens and decodes the asset again, so nothing is cached between calls.
 */
package com.lanlevio.eyephotoeditor.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanlevio.eyephotoeditor.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TextureAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<String> textureList;

    public TextureAdapter(ArrayList<String> arrayList, Context context) {
        this.textureList = arrayList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return this.textureList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.textureList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position is returned as the id, so ids shift whenever entries are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new holder per call, never attached to the row, means findViewById runs each time.
        ViewHolder viewHolder = new ViewHolder();
        View inflate = view;
        if (view == null) {
            inflate = LayoutInflater.from(this.mContext).inflate(R.layout.texture_item, null);
        }
        viewHolder.ivTextureItem = inflate.findViewById(R.id.cvTextureItem);
        AssetManager assets = this.mContext.getAssets();
        // The stream is closed automatically; a decode or open failure only prints the trace and
        // leaves the view's earlier image.
        try (InputStream is = assets.open(this.textureList.get(i))) {
            viewHolder.ivTextureItem.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inflate;
    }

    public class ViewHolder {
        CircleImageView ivTextureItem;
    }
}
