/*
 * Screen for suggesting a holiday with a start and end date, plus two overlay menus and a bottom
 * navigation bar. Tapping either date text calls setDate, which records the target in dateTarget
 * and opens a managed date picker. The shared listener then writes the picked date into the
 * matching TextView. Both menu buttons rebuild the same llMenu container from scratch, and the
 * menu buttons, the bottom bar and the suggest and cancel handlers each start another activity.
 */
package com.meldanor.elephant.holidays;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldanor.elephant.Gamification;
import com.meldanor.elephant.R;
import com.meldanor.elephant.account.LoginActivity;
import com.meldanor.elephant.calendar.MainActivity;
import com.meldanor.elephant.commonClasses.BaseActivity;
import com.meldanor.elephant.photos.CameraActivity;
import com.meldanor.elephant.sentiments.blockedSentiments;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.Calendar;

public class suggestHoliday extends BaseActivity {
    private TextView StartDate;
    private TextView EndDate;


    /**
     * Today's date, read once in onCreate and used as the initial value of both pickers; month
     * stays zero-based, as Calendar returns it.
     */
    private int year;
    private int month;
    private int day;


    /**
     * Holds "From" or "To". setDate sets it, and the date listener reads it to decide which
     * TextView receives the picked date.
     */
    String dateTarget;

    /**
     * Container shared by both menus. Each show method empties and refills it, and the overlay or
     * a menu button hides it again.
     */
    LinearLayout llMenu;

    ImageButton businessMenu;
    ImageButton sideMenu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_holiday);

        StartDate = (TextView) findViewById(R.id.StartDateText);
        EndDate = (TextView) findViewById(R.id.EndDateText);



        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);


        businessMenu=(ImageButton)findViewById(R.id.businessMenu);
        businessMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBusniessMenu();
            }
        });

        sideMenu=(ImageButton)findViewById(R.id.sideMenu);
        sideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSideMenu();
            }
        });


        //bottom nav bar
        BottomBar bottomBar = (BottomBar) findViewById(R.id.bottomBar);

        // dummy1 matches none of the branches below, so having it selected starts no activity.
        bottomBar.setDefaultTab(R.id.dummy1);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Each matched tab opens its screen without finishing this one; any other id is
                // ignored.
                if (tabId == R.id.tab_gamification) {
                    Intent intent = new Intent(suggestHoliday.this, Gamification.class);
                    startActivity(intent);
                } else if (tabId == R.id.tab_camera) {
                    Intent intent = new Intent(suggestHoliday.this, CameraActivity.class);
                    startActivity(intent);
                } else if (tabId == R.id.tab_calender) {
                    Intent intent = new Intent(suggestHoliday.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });

    }




    /**
     * Dialog id 1 is for the start date and 2 for the end date. The dateTarget field records which text
     * view the picked value belongs to, so it must be set before the user confirms the picker.
     */
    public void setDate(View v) {
        if (v.getId() == R.id.StartDateText) {
            showDialog(1);
            dateTarget ="From";
        }
        else if(v.getId()== R.id.EndDateText){
            showDialog(2);
            dateTarget ="To";
        }
    }

    /**
     * Both ids build the same picker, and the target field is chosen in the listener from dateTarget.
     * Managed dialogs are created once per id and then reused, so a reopened picker shows the last
     * value picked rather than today.
     */
    protected Dialog onCreateDialog(int id) {
        if (id == 1)
            return new DatePickerDialog(this, myDateListener, year, month, day);
        else if (id== 2)
            return new DatePickerDialog(this, myDateListener, year, month, day);
        else
            return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker,
                                      int pickedYear, int pickedMonth, int pickedDay) {
                    // A dateTarget other than "From" or "To" leaves both fields unchanged.
                    if (dateTarget.equals("From")) {
                        // The picker's month is zero-based, so one is added before display;
                        // picking 5 March 2017 passes 2 and shows 5/3/2017.
                        showStartDate(pickedYear, pickedMonth + 1, pickedDay);
                    }
                    else if(dateTarget.equals("To")){
                        showEndDate(pickedYear, pickedMonth + 1, pickedDay);
                    }
                }
            };


    private void showStartDate(int year, int month, int day) {
        // Formats as day/month/year with no zero padding, so 7 January 2017 shows as 7/1/2017.
        StartDate.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
    }
    private void showEndDate(int year, int month, int day) {
        EndDate.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
    }



    /**
     * setButtonTintList below needs API 21; the annotation only marks the method for that level
     * and adds no runtime check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showBusniessMenu(){

        llMenu=(LinearLayout)findViewById(R.id.llMenu);

        // Clearing first keeps repeated taps, or a switch from the side menu, from stacking new
        // rows on top of the old ones.
        llMenu.removeAllViews();

        llMenu.addView(createLine(), getLineLayoutParams());


        RadioGroup rbGroup = new RadioGroup(this);


        // The loop runs once, so the group holds a single checked button labelled "Business 1".
        for(int i=1; i<=1; i++){
            RadioButton rb = new RadioButton(this);
            rb.setText("Business " +i);
            rb.setTextColor(Color.GRAY);


            //change the color of the radio button.
            rb.setButtonTintList(this.getResources().getColorStateList(R.color.colorPrimary));

            rb.setTextSize(16);
            rb.setPadding(10,50,10,50);
            rbGroup.setBackgroundColor(Color.BLACK);




            rbGroup.addView(rb);

            rb.setChecked(true);




        }



        llMenu.addView(rbGroup, getButtonLayoutParams());
        llMenu.addView(createLine(),getLineLayoutParams());

        // This empty view has height 0 and weight 1, so it fills the rest of the container. It is
        // black at alpha 0x40, and a tap on it hides the menu.
        View transparent=new View(this);
        transparent.setBackgroundColor(0x40000000);
        transparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                llMenu.setVisibility(View.INVISIBLE);
            }
        });

        llMenu.addView(transparent,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,1));

        llMenu.setVisibility(View.VISIBLE);
    }


    public void showSideMenu() {

        // Uses the same container as the business menu, rebuilt here with two divider lines on
        // top, then one button and one divider per entry.
        llMenu=(LinearLayout)findViewById(R.id.llMenu);
        llMenu.removeAllViews();
        llMenu.addView(createLine(), getLineLayoutParams());

        llMenu.addView(createLine(), getLineLayoutParams());

        // Each entry's position becomes its button's tag, which the click listener uses: 2 opens
        // HolidaysList, 3 opens blockedSentiments and 6 logs out. The other entries only close the
        // menu.
        String [] menuContent={"Burger Style", "Show Tips", "Holidays List", "Block SentimentsActivity","Share With Friend",  "Privacy Policy", "Log out"};

        for (int i=0;i<menuContent.length; i++){
            Button btn=createButton(menuContent[i]);
            // Tag and id both hold the index; only the tag is read back.
            btn.setTag(i);
            btn.setId(i);

            btn.setBackgroundColor(Color.BLACK);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id=(int)view.getTag();

                    if(id==2) {
                        Intent attractions_intent = new Intent(suggestHoliday.this, HolidaysList.class);
                        startActivity(attractions_intent);
                    }else if(id==3) {
                        Intent block_intent = new Intent(suggestHoliday.this, blockedSentiments.class);
                        startActivity(block_intent);
                    }else if(id ==6){

                        Intent intent = new Intent(suggestHoliday.this, LoginActivity.class);
                        // finish() below removes this screen, so Back from the login screen does
                        // not lead here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        llMenu.setVisibility(View.INVISIBLE);

                    }
                    // Runs after every branch, so the menu closes whichever entry was tapped.
                    llMenu.setVisibility(View.INVISIBLE);
                }
            });
            llMenu.addView(btn,getButtonLayoutParams());
            llMenu.addView(createLine(), getLineLayoutParams());
        }


        View transparent=new View(this);
        transparent.setBackgroundColor(0x40000000);
        transparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                llMenu.setVisibility(View.INVISIBLE);
            }
        });

        llMenu.addView(transparent,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,1));

        llMenu.setVisibility(View.VISIBLE);

    }


    /**
     * Suggest and cancel both just open HolidaysList; the picked dates are not passed along.
     */
    public void suggest(View v){
        Intent intent = new Intent(this, HolidaysList.class);
        startActivity(intent);

    }


    public void cancel(View v){

        Intent intent = new Intent(this, HolidaysList.class);
        startActivity(intent);

    }
}
