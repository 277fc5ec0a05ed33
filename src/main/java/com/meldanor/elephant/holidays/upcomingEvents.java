/*
 * Displays a fixed list of upcoming events, built the same way as the past events screen: the
 * events layout's ListView gets a ListViewAdapter over hard-coded names and date ranges.
 */
package com.meldanor.elephant.holidays;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.meldanor.elephant.R;

public class upcomingEvents extends Activity {

    ListViewAdapter adapter;
    /**
     * Eleven names, matched in order by the eleven ranges in dates_Array. Adding an event means
     * adding a range in the same position.
     */
    String[] events_Array={"BBTC MENA 2017","The Pearling Path Exhibition","A Passage to Bollywood","Homage to the Great Thai Kings","AL HAWAJ CLEARANCE SALE 2017","24th Alayam Cultural Fair","Sea Festival","JEWELLERY ARABIA 2017","Light Festival","Choco &Coffee Expo","NewYear"};
    String[] dates_Array={"1/Jan/17 - 1/Mar/17","23/Feb/17 - 20/Apr/17","25/Feb/17 - 20/Mar/17","1/Jan/17 - 1/Mar/17","23/Feb/17 - 20/Apr/17","1/Jan/17 - 1/Mar/17","23/Feb/17 - 20/Apr/17","25/Feb/17 - 20/Mar/17","1/Jan/17 - 1/Mar/17","23/Feb/17 - 20/Apr/17","23/Feb/17 - 20/Apr/17"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);

        ListView list=(ListView) findViewById(R.id.events_list);
        adapter=new ListViewAdapter(this, events_Array, dates_Array);
        list.setAdapter(adapter);


    }
}
