/*
 * Displays a fixed list of past events. onCreate inflates the events layout, finds its ListView
 * and gives it a ListViewAdapter built from two hard-coded arrays of event names and date ranges.
 */
package com.meldanor.elephant.holidays;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.meldanor.elephant.R;

public class pastEvents extends Activity {

    ListViewAdapter adapter;
    /**
     * Names and date ranges are listed in the same order, one range per event.
     */
    String[] events_Array={"Bahrain Annual Fine Arts Exhibition","Bahrain Food Festival","DAR AL MUHARRAQ"};
    String[] dates_Array={"1/Jan/17 - 1/Mar/17","23/Feb/17 - 20/Apr/17","25/Feb/17 - 20/Mar/17"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);

        ListView list=(ListView) findViewById(R.id.events_list);
        adapter=new ListViewAdapter(this, events_Array, dates_Array);
        list.setAdapter(adapter);


    }
}
