/*
 * Feeds a ListView from two index-aligned arrays, showing events[i] and dates[i] together in row
 * i. The row count comes from events alone.
 */
package com.meldanor.elephant.holidays;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldanor.elephant.R;

public class ListViewAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    String[] dates;
    String[] events;

    /**
     * dates must be at least as long as events, or getView goes out of bounds on the later rows.
     */
    public ListViewAdapter(Context context, String[] events, String[] dates) {
        this.context = context;
        this.events = events;
        this.dates = dates;
    }

    @Override
    public int getCount() {
        return events.length;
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
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call; convertView is never reused.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.activity_listview, parent, false);
        TextView tvEvents = (TextView) itemView.findViewById(R.id.event_label);
        TextView tvDates = (TextView) itemView.findViewById(R.id.date_label);
        tvEvents .setText(events[i]);
        tvDates.setText(dates[i]);
        return itemView;
    }
}
