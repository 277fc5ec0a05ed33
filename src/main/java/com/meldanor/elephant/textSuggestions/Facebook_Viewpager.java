/*
 * Pager adapter that shows one page per string in rank, each a large text view that calls
 * FacebookActivity.hide with the tapped view. The static value and txtrank are overwritten
 * whenever a page is created, so they hold the last page created, not necessarily the one on
 * screen.
 */
package com.meldanor.elephant.textSuggestions;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldanor.elephant.R;

public class Facebook_Viewpager extends PagerAdapter
{
    static String value;
    Context context;
    String rank[];
    LayoutInflater inflater;
    static EditText txtrank1;
    static TextView txtrank;

    public Facebook_Viewpager(Context context, String[] rank)
    {
        this.context = context;
        this.rank = rank;
    }

    @Override
    public int getCount()
    {
        return rank.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the inflated view itself, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.viewpager_item, container, false);

        txtrank = (TextView) itemView.findViewById(R.id.rank);
        txtrank.setText(rank[position]);
        txtrank.setTextSize(25);
        value=txtrank.getText().toString();
        txtrank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookActivity.hide(v);
            }
        });

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of viewpager_item to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }


}
