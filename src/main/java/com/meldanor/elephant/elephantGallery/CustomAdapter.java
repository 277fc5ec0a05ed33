/*
 * Grid adapter that shows one image per ElephantPost: the count is the size of the list passed in,
 * and each row loads the post's image path into its ImageView through Picasso, with the row height
 * forced to the given cell width.
 */
package com.meldanor.elephant.elephantGallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.meldanor.elephant.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflter;
    double cellwidth;
    List<ElephantPost> posts = new ArrayList<>();

    public CustomAdapter(Context applicationContext, double cellwidth, List<ElephantPost> posts) {
        this.context = applicationContext;
        this.inflter = LayoutInflater.from(applicationContext);
        this.cellwidth = cellwidth;
        this.posts = posts;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflter.inflate(R.layout.post_gridview, null);
        ImageView icon = (ImageView) view.findViewById(R.id.ivPicture);
        // The double is truncated, so a cell width of 180.7 sets a height of 180 pixels; the width
        // stays whatever the layout gives it.
        icon.getLayoutParams().height = (int) cellwidth;
        Picasso.with(context).load(posts.get(i).image).into(icon);
        return view;
    }
}
