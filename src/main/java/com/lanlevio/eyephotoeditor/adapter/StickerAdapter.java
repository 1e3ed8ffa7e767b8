/*
 * Adapter that turns a list of asset paths into rows of item_sticker, each showing the decoded
 * bitmap of its asset. getView reuses a recycled row when one is passed, else inflates a new one.
 * It reads and decodes the asset synchronously on every call.
 */
package com.lanlevio.eyephotoeditor.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanlevio.eyephotoeditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {
    ArrayList<String> stickerList;
    Context mContext;

    public StickerAdapter(ArrayList<String> stickerList, Context context) {
        this.stickerList = stickerList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return this.stickerList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.stickerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder is not stored on the row, so the image view is looked up again on every call.
        ViewHolder viewHolder = new ViewHolder();
        View inflate = view;
        if (view == null) {
            inflate = LayoutInflater.from(this.mContext).inflate(R.layout.item_sticker, null);
        }
        viewHolder.ivStickerItem = inflate.findViewById(R.id.iv_list_stker);
        AssetManager assets = this.mContext.getAssets();
        // try-with-resources closes the asset stream; on IOException the trace is printed and a
        // recycled row keeps its previous bitmap.
        try (InputStream is = assets.open(this.stickerList.get(i))) {
            viewHolder.ivStickerItem.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inflate;
    }

    public class ViewHolder {
        ImageView ivStickerItem;
    }
}
