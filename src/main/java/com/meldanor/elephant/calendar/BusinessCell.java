package com.meldanor.elephant.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldanor.elephant.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Grid cell for one post: a date badge over the post picture, kept square.
 */
public class BusinessCell extends CustomCell {
    public BusinessCell(Context context) {
        super(context);
    }

    public BusinessCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        inflate(context, R.layout.cell_business, this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both layouts take the width the cell is given, so a cell is square from its first pass.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        findViewById(R.id.MainL).getLayoutParams().height = width;
        findViewById(R.id.MainR).getLayoutParams().height = width;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void prepare(Post post) {
        TextView tvDateDay   = (TextView)  this.findViewById(R.id.tvDateDay);
        TextView tvDateMonth = (TextView)  this.findViewById(R.id.tvDateMonth);
        ImageView ivPicture  = (ImageView) this.findViewById(R.id.ivPicture);
        LinearLayout llDate  = (LinearLayout) this.findViewById(R.id.llDate);
        LinearLayout MainLayoutL = (LinearLayout) this.findViewById(R.id.MainL);
        RelativeLayout MainLayoutR = (RelativeLayout) this.findViewById(R.id.MainR);
        // Height is copied from the current width so both layouts are square. The width is
        // whatever the last layout pass produced (0 before the first); onMeasure sets it again.
        final int width = MainLayoutL.getWidth();
        MainLayoutL.getLayoutParams().height = width;
        MainLayoutR.getLayoutParams().height = width;

        // post.date is in seconds; zero or less hides the badge. The 1000L factor keeps the
        // conversion to milliseconds in long arithmetic.
        if (post.date > 0) {
            llDate.setVisibility(VISIBLE);
            // A state of 0 turns the badge red.
            if(post.state == 0){
                llDate.setBackgroundColor(Color.RED);
            } else {
                // A reused cell loses the red of its previous post.
                llDate.setBackgroundResource(R.color.colorPrimary);
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(post.date * 1000L);
            tvDateDay.setText(String.format(Locale.US, "%d", calendar.get(Calendar.DAY_OF_MONTH)));
            // Month short name, then the year padded to four digits on a second line. Locale.US
            // keeps names and digits fixed whatever the device language.
            tvDateMonth.setText(String.format(Locale.US, "%s\n%04d",
                    calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US),
                    calendar.get(Calendar.YEAR)));
        } else {
            // INVISIBLE keeps the badge's space, so the picture does not shift.
            llDate.setVisibility(INVISIBLE);
        }
        if (post.imagePath != null) {
            Glide.with(getContext()).load(post.imagePath).into(ivPicture);
        } else {
            // Resource 0 clears the image, so a reused cell does not keep the previous picture.
            ivPicture.setImageResource(0);
        }
    }
}
