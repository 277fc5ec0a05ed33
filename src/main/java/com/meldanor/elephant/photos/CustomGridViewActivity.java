/*
 * Hands a grid one fixed-size ImageView per bitmap. Views the grid passes back are reused, so
 * scrolling only changes the picture shown.
 */
package com.meldanor.elephant.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Adapter of ImageEditor's stickers grid: one picture per bitmap.
 */
public class CustomGridViewActivity extends BaseAdapter {
    Context context;
    Bitmap[] bitmaps;

    public CustomGridViewActivity(Context context, Bitmap[] bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        // The array is read on every call, so it must not be null; an empty array gives an empty
        // grid.
        return bitmaps.length;
    }

    @Override
    public Object getItem(int position) {
        return bitmaps[position];
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id names the same picture only while the array stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // A null convertView means there is no view to reuse. Size and scale type are set only
        // here, and a reused view keeps them.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(180, 180));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageBitmap(bitmaps[position]);
        return imageView;
    }
}
