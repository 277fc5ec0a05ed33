/*
 * Shows one post as a list row: its text for one social network, its date and time, and its
 * picture. prepare overwrites the title, the date and the picture on every call, so a reused row
 * never keeps values from the post it showed before.
 */
package com.meldanor.elephant.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldanor.elephant.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class BusinessLine extends CustomCell {
    public BusinessLine(Context context) {
        super(context);
    }

    public BusinessLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        inflate(context, R.layout.line_business, this);
    }

    /**
     * social is the key looked up in post.content, so the title shows the post's text for that
     * network. A post without that key throws JSONException, which leaves the title empty so the
     * hint shows.
     */
    public void prepare(Post post, String social) {
        TextView tvTitle   = (TextView)  this.findViewById(R.id.tvTitle);
        TextView tvDateTime = (TextView)  this.findViewById(R.id.tvDateTime);
        ImageView ivPicture  = (ImageView) this.findViewById(R.id.ivPicture);

        // A TextView shows its hint only while its text is empty, so this appears for posts that
        // have no text for the chosen network.
        tvTitle.setHint(R.string.add_text);

        try{
            tvTitle.setText(post.content.getString(social));
        } catch (JSONException e){
            tvTitle.setText("");
            e.printStackTrace();
        }
        // The date is formatted in the default locale and time zone as "dd-MMM-yyyy  hh:mm a",
        // with two spaces before the time.
        tvDateTime.setText(new SimpleDateFormat("dd-MMM-yyyy  hh:mm a").format(new Date(post.date * 1000L)));

        // Resource 0 clears the picture, so a reused row does not keep the previous post's image.
        if (post.imagePath != null) {
            Glide.with(getContext()).load(post.imagePath).into(ivPicture);
        } else {
            ivPicture.setImageResource(0);
        }
    }
}
