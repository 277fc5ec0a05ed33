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

/**
 * One page per string in rank; a click passes the tapped text view to InstagramActivity.hide.
 */
public class Instagram_Viewpager extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    String[] rank;
    /**
     * Static and overwritten by each instantiateItem, so it holds the last page built, which need
     * not be the visible one.
     */
    static TextView txtrank;
    static EditText txtrank1;
    static String value;
    public Instagram_Viewpager(Context context, String[] result){
        this.context = context;
        this.rank = result;
    }

    @Override
    public int getCount() {
        return rank.length; // return the length of the array , which is the number of items from the array
    }

    @Override//This method is called to instantiate the given position.
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false since the view is added below; with true, inflate would return the
        // container instead.
        View itemView = inflater.inflate(R.layout.viewpager_item, container,
                false);
        //The mapping of the xml view with that of the java code is happening here
        // Locate the TextView in viewpager_item.xml
        txtrank = (TextView) itemView.findViewById(R.id.rank);
        // Set the item's text
        txtrank.setText(rank[position]);
        txtrank.setTextSize(25);
        value = txtrank.getText().toString();
        txtrank.setOnClickListener(new View.OnClickListener() {// When someone clicks on the textview
                @Override
                public void onClick(View v) {
                    InstagramActivity.hide(v);
                }
            });
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Throws ClassCastException unless the viewpager_item root is a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
