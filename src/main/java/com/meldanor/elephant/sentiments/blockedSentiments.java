package com.meldanor.elephant.sentiments;

import android.app.Activity;
import android.os.Bundle;

import com.meldanor.elephant.R;

/**
 * The "Block SentimentsActivity" screen of the holidays side menus. It only shows its title.
 */
public class blockedSentiments extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_sentiments);
    }
}
