/*
 * Hosts three tabs, Past, Current and Upcoming, each showing its own activity, and opens on
 * Current. Only the selected tab's title turns white while the tab backgrounds stay fixed. A
 * bottom bar opens other screens, and two overlay menus, one for businesses and one for side
 * options, are built into the same llMenu container on demand. Each menu call clears llMenu before
 * filling it, so only one menu is ever shown.
 */
package com.meldanor.elephant.holidays;

import android.annotation.TargetApi;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldanor.elephant.Gamification;
import com.meldanor.elephant.R;
import com.meldanor.elephant.account.LoginActivity;
import com.meldanor.elephant.calendar.MainActivity;
import com.meldanor.elephant.photos.CameraActivity;
import com.meldanor.elephant.sentiments.blockedSentiments;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

public class HolidaysList extends TabActivity {
    TabHost tHost;
    TabHost.TabSpec spec1, spec2, spec3;
    /**
     * Title views are kept so the tab-change listener can recolor them.
     */
    TextView spec1_tv, spec2_tv, spec3_tv;
    ImageButton businessMenu;
    /**
     * Shared by both menus and rebuilt from scratch on each open; tapping its shaded area or a
     * side item hides it.
     */
    LinearLayout llMenu;
    ImageButton sideMenu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_holidays_list);

        tHost = (TabHost) findViewById(android.R.id.tabhost);

        // The tag passed to newTabSpec is the tabId switched on in onTabChanged, so renaming a tag
        // needs the matching case label renamed too.
        spec1 = tHost.newTabSpec("Past");
        spec1.setIndicator("Past");
        Intent intentMain1 = new Intent(this, pastEvents.class);
        spec1.setContent(intentMain1);
        tHost.addTab(spec1);

        spec2 = tHost.newTabSpec("Current");
        spec2.setIndicator("Current");
        Intent intentMain2 = new Intent(this, currentEvents.class);
        spec2.setContent(intentMain2);
        tHost.addTab(spec2);

        spec3 = tHost.newTabSpec("Upcoming");
        spec3.setIndicator("Upcoming");
        Intent intentMain3 = new Intent(this, upcomingEvents.class);
        spec3.setContent(intentMain3);
        tHost.addTab(spec3);

        // Tab widget children follow addTab order: 0 Past, 1 Current, 2 Upcoming. White marks the
        // selected title and gray the others.
        spec1_tv = (TextView) tHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        spec1_tv.setTextColor(Color.parseColor("#bab8b8"));
        spec2_tv = (TextView) tHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        spec2_tv.setTextColor(Color.parseColor("#ffffff"));
        spec3_tv = (TextView) tHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        spec3_tv.setTextColor(Color.parseColor("#bab8b8"));

        // The change listener is attached only after this call, so the starting colors set above
        // have to match Current by hand.
        tHost.setCurrentTab(1);
        tHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#00b3d2"));
        tHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#4cb5ab"));
        tHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#01ac2b"));

        tHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {

                // A tabId with no case leaves all three title colors as they are.
                switch (tabId) {
                    case "Past":
                        spec1_tv.setTextColor(Color.parseColor("#ffffff"));
                        spec2_tv.setTextColor(Color.parseColor("#bab8b8"));
                        spec3_tv.setTextColor(Color.parseColor("#bab8b8"));
                        break;

                    case "Current":
                        spec1_tv.setTextColor(Color.parseColor("#bab8b8"));
                        spec2_tv.setTextColor(Color.parseColor("#ffffff"));
                        spec3_tv.setTextColor(Color.parseColor("#bab8b8"));
                        break;

                    case "Upcoming":
                        spec1_tv.setTextColor(Color.parseColor("#bab8b8"));
                        spec2_tv.setTextColor(Color.parseColor("#bab8b8"));
                        spec3_tv.setTextColor(Color.parseColor("#ffffff"));
                        break;
                }
            }
        });

        BottomBar bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        // dummy1 has no branch in the listener below, so it starts no activity.
        bottomBar.setDefaultTab(R.id.dummy1);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                Intent intent;
                // Each branch starts its activity on top without finishing this one.
                if (tabId == R.id.tab_gamification) {
                    intent = new Intent(HolidaysList.this, Gamification.class);
                    startActivity(intent);
                } else if (tabId == R.id.tab_camera) {
                    intent = new Intent(HolidaysList.this, CameraActivity.class);
                    startActivity(intent);
                } else if (tabId == R.id.tab_calender) {
                    intent = new Intent(HolidaysList.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });

        businessMenu = (ImageButton) findViewById(R.id.businessMenu);
        businessMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBusniessMenu();
            }
        });

        sideMenu = (ImageButton) findViewById(R.id.sideMenu);
        sideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSideMenu();
            }
        });


    }

    public void suggestHoliday(View view) {
        Intent i = new Intent(this, suggestHoliday.class);
        startActivity(i);
    }

    /**
     * setButtonTintList needs API 21; the annotation only marks that for lint and adds no runtime
     * check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showBusniessMenu(){
        llMenu = (LinearLayout) findViewById(R.id.llMenu);
        // Clearing first keeps this menu from stacking on the side menu or on an earlier copy of
        // itself.
        llMenu.removeAllViews();
        llMenu.addView(createLine(), getLineLayoutParams());
        RadioGroup radiogroup = new RadioGroup(this);
        // The loop runs once, producing a single checked "Business 1" entry.
        for(int i=1;i<=1;i++){
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText("Business "+i);
            radioButton.setTextColor(Color.GRAY);
            radioButton.setButtonTintList(getResources().getColorStateList(R.color.colorPrimary));
            radioButton.setTextSize(16);
            radioButton.setPadding(10, 50, 10, 50);
            radiogroup.setBackgroundColor(Color.BLACK);
            radiogroup.addView(radioButton);
            radioButton.setChecked(true);
        }
        llMenu.addView(radiogroup, getButtonLayoutParams());
        llMenu.addView(createLine(), getLineLayoutParams());
        // Height 0 with weight 1 makes this view fill the rest of llMenu as a shade of about 25%
        // black; tapping it hides the menu.
        View view = new View(this);
        view.setBackgroundColor(0x40000000);
        LinearLayout.LayoutParams bgViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llMenu.setVisibility(View.INVISIBLE);
            }
        });
        llMenu.addView(view, bgViewLayoutParams);
        llMenu.setVisibility(View.VISIBLE);
    }

    public void showSideMenu(){
        llMenu = (LinearLayout) findViewById(R.id.llMenu);
        llMenu.removeAllViews();
        llMenu.addView(createLine(), getLineLayoutParams());
        llMenu.addView(createLine(), getLineLayoutParams());
        // An entry's index becomes its tag, and only indexes 2, 3 and 6 start anything; the others
        // just close the menu.
        String[] titles = {"Burger Style", "Show Tips", "Holidays List", "Block SentimentsActivity", "Share With Friend", "Privacy Policy", "Log out"};
        for(int i=0;i<titles.length;i++){
            Button button = createButton(titles[i]);
            button.setTag(i);
            button.setId(i);
            button.setBackgroundColor(Color.BLACK);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag was set from the loop index, so it identifies the title no matter
                    // where the button sits in llMenu.
                    int tag = (int)view.getTag();
                    final Intent intent;
                    switch (tag) {
                        case 2:
                            // This opens a new copy of this same activity on top of the current
                            // one.
                            intent = new Intent(HolidaysList.this, HolidaysList.class);
                            startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(HolidaysList.this, blockedSentiments.class);
                            startActivity(intent);
                            break;
                        case 6:
                            Intent i = new Intent(HolidaysList.this,
                                    LoginActivity.class);
                            // NEW_TASK with CLEAR_TOP plus finish() leaves LoginActivity in place
                            // of this screen.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                            llMenu.setVisibility(View.INVISIBLE);
                            break;
                    }
                    // Runs after every case, including indexes with no branch.
                    llMenu.setVisibility(View.INVISIBLE);
                }
            });
            llMenu.addView(button, getButtonLayoutParams());
            llMenu.addView(createLine(), getLineLayoutParams());
        }
        View view = new View(this);
        view.setBackgroundColor(0x40000000);
        LinearLayout.LayoutParams bgViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llMenu.setVisibility(View.INVISIBLE);
            }
        });
        llMenu.addView(view, bgViewLayoutParams);
        llMenu.setVisibility(View.VISIBLE);
    }

    View createLine () {
        View lineView = new View(this);
        lineView.setBackgroundColor(Color.WHITE);
        return lineView;
    }

    LinearLayout.LayoutParams getLineLayoutParams(){
        // A height of 1 pixel at full width turns the white view from createLine into a separator.
        LinearLayout.LayoutParams lineViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        return lineViewLayoutParams;
    }

    LinearLayout.LayoutParams getButtonLayoutParams(){
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return buttonLayoutParams;
    }

    Button createButton(String title){
        Button button = new Button(this);
        button.setBackgroundColor(0xff404040);
        button.setAllCaps(false);
        button.setGravity(Gravity.START);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setText(title);
        button.setPadding(10, 5, 10, 5);
        // This replaces the START gravity set earlier, so only vertical centering remains.
        button.setGravity(Gravity.CENTER_VERTICAL);
        return button;
    }
}
