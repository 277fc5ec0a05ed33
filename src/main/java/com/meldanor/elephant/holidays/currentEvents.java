/*
 * Shows the Current tab's fixed list by handing five event names and their date ranges to
 * ListViewAdapter for the events_list view.
 */
package com.meldanor.elephant.holidays;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.meldanor.elephant.R;

public class currentEvents extends Activity {
    String events_Array[] = {"Nakhool Tent","Youth City 2017","Bahrain Entertainment City 2017","STACK","A Tribute to Asmahan"};
    /**
     * Entries line up by index with events_Array, as ListViewAdapter requires.
     */
    String dates_Array[] = {"1/Jan/17 - 1/Mar/17","23/Feb/17 - 20/Apr/17","25/Feb/17 - 20/Mar/17","1/Jan/17 - 1/Mar/17","23/Feb/17 - 20/Apr/17"};
    ListViewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);
        ListView lv = (ListView) findViewById(R.id.events_list);
        adapter = new ListViewAdapter(this,events_Array,dates_Array);
        lv.setAdapter(adapter);
    }
}
