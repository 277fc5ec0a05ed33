package com.meldanor.elephant;

import android.os.Bundle;

/**
 * Gamification screen, opened by the bottom bar's gamification tab, the business menu and back
 * navigation. It shows the shared header menus and the bottom bar.
 */
public class Gamification extends Base {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamification);

        initMenu("Gamification");
        showBottomBar("gamification");
    }
}
