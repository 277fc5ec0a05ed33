/*
 * Shows short suggested post texts for the selected business in a swipeable pager, and lets the
 * user page through them, edit one, discard an edit or block one. onCreate gets the access token
 * and language, binds the views, calls getFacebookText and installs a page listener.
 * getFacebookText chooses one of three APIClient text requests from the filter mode that
 * SentimentsActivity left in its static fields. On success it fills the parallel rank and rank_id
 * arrays, adds one empty trailing page, and gives rank to a new Facebook_Viewpager adapter. hide,
 * the page listener and flag all index those arrays by the pager's current item, so they depend on
 * a successful response having filled them; flag reloads the list through getFacebookText after a
 * block.
 */
package com.meldanor.elephant.textSuggestions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.commonClasses.APIClient;
import com.meldanor.elephant.commonClasses.Config;
import com.meldanor.elephant.commonClasses.Utilities;
import com.meldanor.elephant.sentiments.SentimentsActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Per-screen state lives in instance fields, while the pager, edit field, cancel icon and the rank
 * arrays are static so that the static hide method can reach them without an instance.
 */
public class FacebookActivity extends Activity
{

    /**
     * Language code from Config, sent with every text request; the reply handlers take the Arabic
     * short text only when it is exactly "ar", and the English one otherwise.
     */
    String language;
    /**
     * Static, so each onCreate overwrites it; hide, the reply handlers and flag of any instance
     * then act on the pager of the instance created last.
     */
    static ViewPager facebookviewPager;
    PagerAdapter adapter;
    /**
     * Text for each pager page, one entry per returned text plus a trailing "" for the empty last
     * page; null until the first reply with at least one text.
     */
    static String[] rank;
    /**
     * Server id for each page, kept in step with rank; the trailing slot keeps Java's default 0,
     * and flag reads the slot of the current page to pick what to block.
     */
    static int rank_id[];
    /**
     * Text of the page that is showing: refreshed on every page change and after every load, and
     * set to "" when a reply holds no texts.
     */
    static String facebook_text="";
    /**
     * Sent with every APIClient call in this class, both the text requests and the block request.
     */
    String accessToken;
    /**
     * Edit-mode mark shared as a public static: hide sets it to "edit" and the Yes button in
     * cancel resets it to "".
     */
    public static String status="";
    /**
     * Cbtn is the connect button, shown only when Homepage.facebook is the string "null"; btn is
     * the no-content button, shown on the trailing empty page or when a reply is empty.
     */
    Button Cbtn,btn;
    static EditText facebookText;
    static ImageView cancel;
    LinearLayout tool;
    ImageView flag;
    TextView tip;
    /**
     * num is the page count including the trailing empty page, so the page listener treats
     * position num-1 as the no-content page; it stays 0 until a non-empty reply. business_position
     * indexes User.me.business to choose the business id sent with each request.
     */
    int num,business_position;
    ProgressBar progressBar;
    LinearLayout progressLayout;
    /**
     * Holds whichever dialog was created last; flag, cancel and the error handlers each reassign
     * it, and their dismiss calls close that latest dialog.
     */
    private AlertDialog myDialog;
    public static final String PREFS_BUSINESS_MENU = "BusinessChoices";

    /**
     * Switches from paging to editing: copies the current page's text into the edit field, hides
     * the pager and shows the field and its cancel icon. It needs onCreate to have set the static
     * views and a reply to have filled rank, and on the trailing page it copies "". Taking a View
     * makes it usable as a click handler.
     */
    public static void hide(View view){


        facebookText.setText(rank[facebookviewPager.getCurrentItem()]);
        facebookviewPager.setVisibility(View.GONE);
        facebookText.setVisibility(View.VISIBLE);
        status="edit";
        cancel.setVisibility(View.VISIBLE);

    }




    /**
     * Setup order matters: the language and business index are read first because getFacebookText
     * sends both, and the static views are bound before the request so that its handler and hide
     * find them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before setContentView and before getFacebookText, which sends the language and
        // looks up the business id through business_position.
        language = Config.getLanguage(this);
        business_position = Config.getSelectedBusiness(this);

        setContentView(R.layout.activity_socialnetwork);

        Intent myIntent = getIntent(); // gets the previously created intent
        // A token passed in the intent wins; otherwise the one saved under "access_token" in the
        // "elephant.auth" preferences is used, or an empty string if none was saved.
        if (myIntent != null && myIntent.hasExtra("access_token")) {
            accessToken = myIntent.getStringExtra("access_token");

        } else {
            SharedPreferences prefs = getSharedPreferences("elephant.auth", MODE_PRIVATE);
            accessToken = prefs.getString("access_token", "");
        }


        // These three are static fields, so these assignments also point hide and the handlers of
        // earlier instances at this screen's views.
        facebookText = (EditText)findViewById(R.id.editText);
        facebookviewPager = (ViewPager) findViewById(R.id.pager);
        cancel = (ImageView)findViewById(R.id.cancelbtn);

        // Sends the text request now. Its reply handler uses flag, btn, tip and the progress
        // views, which are only looked up below, so it relies on being called back after the rest
        // of onCreate has run.
        getFacebookText();


        progressBar = (ProgressBar) findViewById(R.id.circular_progress_bar);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        tip= (TextView)findViewById(R.id.tip);
        btn = (Button)findViewById(R.id.button);
        flag = (ImageView)findViewById(R.id.flag);
        tool = (LinearLayout)findViewById(R.id.tool);

        // Both buttons get the same enlarged text size; their labels are set further down.
        btn.setTextSize(25.0F);

        // The swipe tip starts hidden and is shown only once a reply with at least one text has
        // been loaded.
        tip.setVisibility(View.GONE);




        Cbtn=(Button)findViewById(R.id.connectBtn);
        Cbtn.setTextSize(25.0F);

        btn.setText(R.string.no_content_msg);
        tip.setText(R.string.swipe);
        Cbtn.setText(R.string.connection_msg);

        // The string "null" in Homepage.facebook marks an account with no linked page: this hides
        // the flag, progress, pager and no-content button and leaves only the connect button, and
        // the reply handlers keep the no-content button hidden in that case too.
        if(Homepage.facebook.equals("null")){
            flag.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            facebookviewPager.setVisibility(View.GONE);
            Cbtn.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
            tip.setText("");



        }






        // Page changes decide which overlays show and keep facebook_text in step with the visible
        // page; every change also hides the edit field, which leaves edit mode visually without
        // resetting status.
        facebookviewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // the last page is the empty "no content" page
                if(position==num-1) {
                    // Example: with 3 texts num is 4, so selecting position 3 hides the flag icon,
                    // leaving nothing to block, and shows the no-content button instead.
                    flag.setVisibility(View.GONE);
                    facebookviewPager.setVisibility(View.VISIBLE);
                    facebookText.setVisibility(View.GONE);
                    btn.setVisibility(View.VISIBLE);
                    tip.setText("");


                }

                else {
                    // Any real text page shows the flag icon so that its text can be blocked, and
                    // hides the no-content button that the trailing page may have shown.
                    flag.setVisibility(View.VISIBLE);
                    facebookviewPager.setVisibility(View.VISIBLE);
                    facebookText.setVisibility(View.GONE);
                    btn.setVisibility(View.GONE);
                    tip.setText("");
                    facebook_text = rank[facebookviewPager.getCurrentItem()];

                }

            }
        });

    }





   /**
    * Asks for confirmation, then blocks the text on the current page for the selected business. On
    * success the list is fetched again through getFacebookText, which rebuilds rank, rank_id and
    * the adapter. On failure a retry dialog is shown whose button starts a new FacebookActivity.
    */
   public void flag(View view){
        // The confirmation reuses the two-button dialog layout that cancel also uses, with its own
        // title, button labels and message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog, null);
        builder.setView(dialogView);
        final TextView cancelText = (TextView)dialogView.findViewById(R.id.cancelText);
        final TextView yesText = (TextView)dialogView.findViewById(R.id.yesText);
        final TextView message = (TextView)dialogView.findViewById(R.id.message);
        TextView title=(TextView)dialogView.findViewById(R.id.title);

        title.setText(R.string.notice);
        cancelText.setText(R.string.cancel);
        yesText.setText(R.string.remove);
        message.setText(getString(R.string.remove_msg));
        myDialog = builder.create();




        yesText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The id is taken from rank_id at the page showing when Yes is pressed, not when
                // the dialog was opened.
                int rank_value=rank_id[facebookviewPager.getCurrentItem()];
                // Uses the same business_position index as the text requests, so the block applies
                // to the business whose texts are on screen.
                int business_id = User.me.business.get(business_position).id;
                APIClient.sharedInstance.blockContent(FacebookActivity.this, accessToken, business_id,
                        rank_value, new APIClient.Delegate() {
                            @Override
                            public void apiCallDone(JSONObject result, Exception e) {
                                if (null != e) {
                                    String message = e.getLocalizedMessage();
                                    if (message == null) {
                                        message = e.toString();
                                    }
                                    // The failure dialog comes from internet_dialog, which has
                                    // only a retry button, and it replaces the confirmation dialog
                                    // in myDialog.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FacebookActivity.this);

                                    LayoutInflater inflater = getLayoutInflater();
                                    final View dialogView = inflater.inflate(R.layout.internet_dialog, null);
                                    builder.setView(dialogView);
                                    final TextView yesText = (TextView) dialogView.findViewById(R.id.yesText);
                                    TextView title = (TextView) dialogView.findViewById(R.id.title);
                                    final TextView message1 = (TextView) dialogView.findViewById(R.id.message);

                                    yesText.setText(R.string.retry);
                                    title.setText(R.string.notice);
                                    message1.setText(getString(R.string.internet));

                                    myDialog = builder.create();
                                    yesText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Retry starts a fresh FacebookActivity, whose
                                            // onCreate gets the token again and requests the texts
                                            // from the start.
                                            Intent mIntent = new Intent(FacebookActivity.this, FacebookActivity.class);
                                            startActivity(mIntent);
                                        }
                                    });
                                    myDialog.show();
                                } else
                                    getFacebookText();
                            }
                        });
                // The dialog is dismissed right after the block request is issued; the list is
                // reloaded from its callback once blocking succeeded.
                myDialog.dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myDialog.dismiss();

            }
        });
        myDialog.show();
    }
    /**
     * Confirms discarding an edit begun by hide. The cancel button only closes the dialog; the Yes
     * button returns to the pager, clears the edit state and hides the keyboard.
     */
    public void cancel(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog, null);
        builder.setView(dialogView);
        final TextView cancelText = (TextView)dialogView.findViewById(R.id.cancelText);
        final TextView yesText = (TextView)dialogView.findViewById(R.id.yesText);
        final TextView message = (TextView)dialogView.findViewById(R.id.message);
        TextView title=(TextView)dialogView.findViewById(R.id.title);

        title.setText(R.string.Cancel_title);
        cancelText.setText(R.string.Cancel_button);
        yesText.setText(R.string.yes);
        message.setText(R.string.discard);

        myDialog = builder.create();

        cancelText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myDialog.dismiss();

            }
        });
        yesText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Restores the paging view that hide replaced; the pager still holds its adapter,
                // so the same page comes back.
                facebookviewPager.setVisibility(View.VISIBLE);
                facebookText.setVisibility(View.GONE);
                // The field is set to a single space rather than emptied; the next hide overwrites
                // it with the current page's text anyway.
                facebookText.setText(" ");
                status="";
                cancel.setVisibility(View.GONE);

                // The keyboard is hidden using the window token of the clicked dialog button.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                myDialog.dismiss();

            }
        });

        myDialog.show();
    }

    /**
     * Sends a text request built from the filters that the sentiments screen left in its static
     * fields, and renders the reply. SentimentsActivity.result picks the shape: "S&A&G" calls
     * getText1 with three sentiments plus gender and age, "S&G" and "S&A" call getText2 with four
     * sentiments, and "S" calls getText3 with five. A null result throws NullPointerException from
     * the string switch, and any other value sends nothing.
     */
    public void getFacebookText()  {
        ArrayList<String> senArray;
        String ageArray_str, genderArray_str;
        String result = SentimentsActivity.result;

        switch (result) {

            case "S&A&G":
                // senArray needs at least three entries here, or get throws
                // IndexOutOfBoundsException.
                senArray = SentimentsActivity.senArray;
                ageArray_str = SentimentsActivity.ageArray.toString();
                genderArray_str = SentimentsActivity.genderArray.toString();
                // The age and gender lists are sent with their brackets stripped.
                String age = Utilities.removeBrackets(ageArray_str,false);
                genderArray_str = Utilities.removeBrackets(genderArray_str,false);
                String sentiment1 = senArray.get(0);
                String sentiment2 = senArray.get(1);
                String sentiment3 = senArray.get(2);
                // The industry text goes through Utilities.removeQuotesBrackets before it is
                // logged and sent.
                String industry = SentimentsActivity.ind;
                industry = Utilities.removeQuotesBrackets(industry);
                Log.e("Industry Array", industry);
                // Throws if business_position is out of range for User.me.business.
                int businessId = User.me.business.get(business_position).id;
                APIClient.sharedInstance.getText1(FacebookActivity.this, accessToken, sentiment1,
                        sentiment2, sentiment3, industry, genderArray_str, businessId, age, language, new APIClient.Delegate() {
                            @Override
                            public void apiCallDone(JSONObject result, Exception e) {

                                    // A null result without an exception also counts as a failure,
                                    // so both cases end in the retry dialog.
                                    if (e != null || result == null) {
                                        String message;
                                        if (e != null)
                                            message = e.getLocalizedMessage();
                                        else message = "Unknown server error";
                                        if (message == null) {
                                            message = e.toString();
                                        }

                                        // Whatever the failure, the dialog shows the fixed
                                        // internet string with a retry button that starts a new
                                        // FacebookActivity; the progress views are left as they
                                        // were.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(FacebookActivity.this);

                                        LayoutInflater inflater = getLayoutInflater();
                                        final View dialogView = inflater.inflate(R.layout.internet_dialog, null);
                                        builder.setView(dialogView);
                                        final TextView yesText = (TextView) dialogView.findViewById(R.id.yesText);
                                        TextView title = (TextView) dialogView.findViewById(R.id.title);
                                        final TextView message1 = (TextView) dialogView.findViewById(R.id.message);

                                        yesText.setText(R.string.retry);
                                        title.setText(R.string.notice);
                                        message1.setText(getString(R.string.internet));

                                        myDialog = builder.create();




                                        yesText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent mIntent = new Intent(FacebookActivity.this, FacebookActivity.class);
                                                startActivity(mIntent);
                                            }
                                        });
                                        myDialog.show();


                                    } else
                                    {
                                        // Replaces the shared Texts.me with the parsed reply, so
                                        // any other reader of Texts.me sees this latest list.
                                        Texts.me = new Texts(result);

                                        // With an empty list no adapter is set, so the pager,
                                        // which keeps any earlier adapter, is hidden and no text
                                        // is kept; rank, rank_id and num keep whatever an earlier
                                        // response left. The no-content button is shown only when
                                        // the Facebook link is not the string "null".
                                        if(Texts.me.text.size()==0) {
                                            flag.setVisibility(View.GONE);
                                            facebookviewPager.setVisibility(View.GONE);
                                            facebook_text = "";
                                            facebookText.setVisibility(View.GONE);
                                            if(Homepage.facebook.equals("null")){
                                                btn.setVisibility(View.GONE);
                                            }else
                                            btn.setVisibility(View.VISIBLE);
                                            tip.setText("");
                                            progressBar.setVisibility(View.GONE);
                                            progressLayout.setVisibility(View.GONE);

                                        }else{

                                        // one extra empty page at the end
                                        num = Texts.me.text.size()+1;
                                        // Example: 3 texts give num 4; rank gets the three texts
                                        // at 0 to 2 and "" at 3, and rank_id gets their ids at 0
                                        // to 2 and the default 0 at 3.
                                        rank = new String[num];
                                        rank_id= new int[num];
                                        for (int i = 0; i < num; i++) {
                                            if(i<Texts.me.text.size()){
                                                String rank_fb="";
                                                // Only the exact code "ar" picks the Arabic text;
                                                // every other language gets the English one.
                                                if(language.equals("ar")){
                                                    rank_fb = Texts.me.text.get(i).short_text_fb_ar;
                                                }else
                                                    rank_fb = Texts.me.text.get(i).short_text_fb_en;
                                                // A text wrapped as {"en":"..."} is read from its
                                                // JSON; any other text is kept as it is.
                                                rank[i] = Text.plain(rank_fb);
                                                // The id is kept at the same index as its text,
                                                // which is how flag maps a page back to a server id.
                                                int rank_value = Texts.me.text.get(i).id;
                                                rank_id[i]=rank_value;


                                            }else
                                                rank[i] = "";


                                        }

                                        // Every successful load builds a new adapter rather than
                                        // updating the old one, so a reload after flag shows a
                                        // fresh list starting again at the first page.
                                        adapter = new Facebook_Viewpager(FacebookActivity.this, rank);
                                        facebookviewPager.setAdapter(adapter);
                                        // This reads the page the new adapter starts on.
                                        facebook_text = rank[facebookviewPager.getCurrentItem()];
                                        // The progress views are hidden only after a reply has
                                        // been parsed, either here or in the empty branch.
                                        progressBar.setVisibility(View.GONE);
                                        progressLayout.setVisibility(View.GONE);
                                        // The swipe tip is shown only when there are pages to
                                        // swipe through.
                                        tip.setVisibility(View.VISIBLE);

                                    }}
                            }
                        });
                break;
            // Reads four sentiments, so senArray needs at least 4 entries. Gender is sent here and
            // age as null.
            case "S&G":
                // senArray needs at least four entries here, one more than the "S&A&G" case.
                senArray = SentimentsActivity.senArray;
                genderArray_str = SentimentsActivity.genderArray.toString();
                genderArray_str = Utilities.removeBrackets(genderArray_str, false);
                String sentim1 = senArray.get(0);
                String sentim2 = senArray.get(1);
                String sentim3 = senArray.get(2);
                String sentim4 = senArray.get(3);
                // Industry is cleaned the same way as in the other cases before it is sent.
                String ind2 = SentimentsActivity.ind;
                ind2 = Utilities.removeQuotesBrackets(ind2);
                int businessId2 = User.me.business.get(business_position).id;
                // In getText2 the industry comes before the gender string, and the business id
                // comes before the age slot.
                APIClient.sharedInstance.getText2(FacebookActivity.this, accessToken, sentim1,
                        sentim2, sentim3, sentim4, ind2, genderArray_str, businessId2, null, language, new APIClient.Delegate() {
                            @Override
                            public void apiCallDone(JSONObject result, Exception e) {

                                    // Failure handling is identical to the "S&A&G" case: the same
                                    // fixed retry dialog for an exception or a null result.
                                    if (e != null || result == null) {
                                        String message;
                                        if (e != null)
                                            message = e.getLocalizedMessage();
                                        else message = "Unknown server error";
                                        if (message == null) {
                                            message = e.toString();
                                        }
                                        AlertDialog.Builder builder = new AlertDialog.Builder(FacebookActivity.this);

                                        LayoutInflater inflater = getLayoutInflater();
                                        final View dialogView = inflater.inflate(R.layout.internet_dialog, null);
                                        builder.setView(dialogView);
                                        final TextView yesText = (TextView) dialogView.findViewById(R.id.yesText);
                                        TextView title = (TextView) dialogView.findViewById(R.id.title);
                                        final TextView message1 = (TextView) dialogView.findViewById(R.id.message);

                                        yesText.setText(R.string.retry);
                                        title.setText(R.string.notice);
                                        message1.setText(getString(R.string.internet));

                                        myDialog = builder.create();
                                        yesText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent mIntent = new Intent(FacebookActivity.this, FacebookActivity.class);
                                                startActivity(mIntent);
                                            }
                                        });
                                        myDialog.show();
                                    } else
                                    {
                                        // The reply is handled exactly as in the "S&A&G" case, so
                                        // a change to one reply handler usually needs the same
                                        // change in the other three.
                                        Texts.me = new Texts(result);

                                        if(Texts.me.text.size()==0) {
                                            flag.setVisibility(View.GONE);
                                            facebookviewPager.setVisibility(View.GONE);
                                            facebook_text = "";
                                            facebookText.setVisibility(View.GONE);
                                            if(Homepage.facebook.equals("null")){
                                                btn.setVisibility(View.GONE);
                                            }else
                                            btn.setVisibility(View.VISIBLE);
                                            tip.setText("");
                                            progressBar.setVisibility(View.GONE);
                                            progressLayout.setVisibility(View.GONE);

                                        }else{

                                        // num again counts the trailing empty page, which is what
                                        // the page listener compares against.
                                        num = Texts.me.text.size()+1;
                                        rank = new String[num];
                                        rank_id= new int[num];
                                        for (int i = 0; i < num; i++) {
                                            if(i<Texts.me.text.size()){
                                                String rank_fb="";
                                                if(language.equals("ar")){
                                                    rank_fb = Texts.me.text.get(i).short_text_fb_ar;
                                                }else
                                                    rank_fb = Texts.me.text.get(i).short_text_fb_en;
                                                rank[i] = Text.plain(rank_fb);
                                                int rank_value = Texts.me.text.get(i).id;
                                                rank_id[i]=rank_value;


                                            }else
                                                rank[i] = "";


                                        }

                                        // The adapter and facebook_text are refreshed as in the
                                        // other cases; the pager starts on whatever page the new
                                        // adapter opens at.
                                        adapter = new Facebook_Viewpager(FacebookActivity.this, rank);
                                        facebookviewPager.setAdapter(adapter);
                                        facebook_text = rank[facebookviewPager.getCurrentItem()];
                                        progressBar.setVisibility(View.GONE);
                                        progressLayout.setVisibility(View.GONE);
                                        tip.setVisibility(View.VISIBLE);

                                    }}
                            }
                        });
                break;
            // Also needs at least 4 sentiments. Age is sent here and gender as null.
            case "S&A"   :
                // This is the same request shape as "S&G", with the age list filled in and the
                // gender slot left null.
                senArray = SentimentsActivity.senArray;
                ageArray_str = SentimentsActivity.ageArray.toString();
                ageArray_str = Utilities.removeBrackets(ageArray_str, false);
                String sent1 = senArray.get(0);
                String sent2 = senArray.get(1);
                String sent3 = senArray.get(2);
                String sent4 = senArray.get(3);
                String ind3 = SentimentsActivity.ind;
                ind3 = Utilities.removeQuotesBrackets(ind3);
                int businessId3 = User.me.business.get(business_position).id;
                // Same getText2 call as in "S&G", with the gender and age arguments swapped
                // between the list and null.
                APIClient.sharedInstance.getText2(FacebookActivity.this, accessToken, sent1,
                        sent2, sent3, sent4, ind3, null, businessId3, ageArray_str, language, new APIClient.Delegate() {
                            @Override
                            public void apiCallDone(JSONObject result, Exception e) {

                                    // Failure handling matches the other cases.
                                    if (e != null || result == null) {
                                        String message;
                                        if (e != null)
                                            message = e.getLocalizedMessage();
                                        else message = "Unknown server error";
                                        if (message == null) {
                                            message = e.toString();
                                        }
                                        AlertDialog.Builder builder = new AlertDialog.Builder(FacebookActivity.this);

                                        LayoutInflater inflater = getLayoutInflater();
                                        final View dialogView = inflater.inflate(R.layout.internet_dialog, null);
                                        builder.setView(dialogView);
                                        final TextView yesText = (TextView) dialogView.findViewById(R.id.yesText);
                                        TextView title = (TextView) dialogView.findViewById(R.id.title);
                                        final TextView message1 = (TextView) dialogView.findViewById(R.id.message);

                                        yesText.setText(R.string.retry);
                                        title.setText(R.string.notice);
                                        message1.setText(getString(R.string.internet));

                                        myDialog = builder.create();
                                        yesText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent mIntent = new Intent(FacebookActivity.this, FacebookActivity.class);
                                                startActivity(mIntent);
                                            }
                                        });
                                        myDialog.show();


                                    } else {

                                        // The parsed reply replaces Texts.me as in every other
                                        // case.
                                        Texts.me = new Texts(result);

                                        if(Texts.me.text.size()==0) {
                                            flag.setVisibility(View.GONE);
                                            facebookviewPager.setVisibility(View.GONE);
                                            facebook_text = "";
                                            facebookText.setVisibility(View.GONE);
                                            if(Homepage.facebook.equals("null")){
                                                btn.setVisibility(View.GONE);
                                            }else
                                            btn.setVisibility(View.VISIBLE);
                                            tip.setText("");
                                            progressBar.setVisibility(View.GONE);
                                            progressLayout.setVisibility(View.GONE);

                                        }else{

                                        // The page count and the arrays are rebuilt from scratch
                                        // on each successful reply, so no entries from an earlier
                                        // list survive.
                                        num = Texts.me.text.size()+1;
                                        rank = new String[num];
                                        rank_id= new int[num];
                                        for (int i = 0; i < num; i++) {
                                            if(i<Texts.me.text.size()){
                                                String rank_fb="";
                                                if(language.equals("ar")){
                                                    rank_fb = Texts.me.text.get(i).short_text_fb_ar;
                                                }else
                                                    rank_fb = Texts.me.text.get(i).short_text_fb_en;
                                                rank[i] = Text.plain(rank_fb);
                                                int rank_value = Texts.me.text.get(i).id;
                                                rank_id[i]=rank_value;


                                            }else
                                                rank[i] = "";


                                        }

                                        adapter = new Facebook_Viewpager(FacebookActivity.this, rank);
                                        facebookviewPager.setAdapter(adapter);
                                        facebook_text = rank[facebookviewPager.getCurrentItem()];
                                        progressBar.setVisibility(View.GONE);
                                        progressLayout.setVisibility(View.GONE);
                                        tip.setVisibility(View.VISIBLE);

                                    }}
                            }
                        });
                break;
            // Reads five sentiments, so senArray needs at least five entries; gender and age go
            // out as empty strings rather than null.
            case "S"    :
                senArray = SentimentsActivity.senArray;
                ageArray_str =SentimentsActivity.ageArray.toString();
                String sen1 = senArray.get(0);
                String sen2 = senArray.get(1);
                String sen3 = senArray.get(2);
                String sen4 = senArray.get(3);
                String sen5 = senArray.get(4);
                // The industry value comes from the same static SentimentsActivity.ind field as in
                // the other cases.
                String ind4 = SentimentsActivity.ind;
                ind4 = Utilities.removeQuotesBrackets(ind4);
                int businessId4 = User.me.business.get(business_position).id;
                Utilities.removeBrackets(ageArray_str, false);
                // getText3 has a fifth sentiment slot; the business id sits between the empty
                // gender string and the empty age string.
                APIClient.sharedInstance.getText3(FacebookActivity.this, accessToken, sen1, sen2, sen3, sen4, sen5, ind4, "", businessId4, "", language, new APIClient.Delegate() {
                    @Override
                    public void apiCallDone(JSONObject result, Exception e) {


                            // Failure handling matches the other cases.
                            if (e != null || result == null) {
                                String message;
                                if (e != null)
                                    message = e.getLocalizedMessage();
                                else message = "Unknown server error";
                                if (message == null) {
                                    message = e.toString();
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(FacebookActivity.this);

                                LayoutInflater inflater = getLayoutInflater();
                                final View dialogView = inflater.inflate(R.layout.internet_dialog, null);
                                builder.setView(dialogView);
                                final TextView yesText = (TextView) dialogView.findViewById(R.id.yesText);
                                TextView title = (TextView) dialogView.findViewById(R.id.title);
                                final TextView message1 = (TextView) dialogView.findViewById(R.id.message);

                                yesText.setText(R.string.retry);
                                title.setText(R.string.notice);
                                message1.setText(getString(R.string.internet));

                                myDialog = builder.create();
                                yesText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent mIntent = new Intent(FacebookActivity.this, FacebookActivity.class);
                                        startActivity(mIntent);
                                    }
                                });
                                myDialog.show();


                            } else {
                                // Only this case logs the raw reply before parsing it.
                                Log.e("Text Result", result.toString());
                                Texts.me = new Texts(result);

                                // An empty reply gives the same layout as in the other cases:
                                // pager, flag and edit field hidden, and the no-content button
                                // shown unless Homepage.facebook is "null".
                                if(Texts.me.text.size()==0) {
                                    flag.setVisibility(View.GONE);
                                    facebookviewPager.setVisibility(View.GONE);
                                    facebook_text = "";
                                    facebookText.setVisibility(View.GONE);
                                    if(Homepage.facebook.equals("null")){
                                        btn.setVisibility(View.GONE);
                                    }else
                                    btn.setVisibility(View.VISIBLE);
                                    tip.setText("");
                                    progressBar.setVisibility(View.GONE);
                                    progressLayout.setVisibility(View.GONE);

                                }else{

                                // Example: a reply with one text gives num 2, a single text page
                                // and the trailing empty page.
                                num = Texts.me.text.size()+1;
                                rank = new String[num];
                                rank_id= new int[num];
                                for (int i = 0; i < num; i++) {
                                    if(i<Texts.me.text.size()){
                                        String rank_fb="";
                                        if(language.equals("ar")){
                                            rank_fb = Texts.me.text.get(i).short_text_fb_ar;
                                        }else
                                            rank_fb = Texts.me.text.get(i).short_text_fb_en;
                                        rank[i] = Text.plain(rank_fb);
                                        int rank_value = Texts.me.text.get(i).id;
                                        rank_id[i]=rank_value;


                                    }else
                                        rank[i] = "";


                                }

                                adapter = new Facebook_Viewpager(FacebookActivity.this, rank);
                                facebookviewPager.setAdapter(adapter);
                                // facebook_text is set from the page the new adapter starts on, as
                                // in the other cases.
                                facebook_text = rank[facebookviewPager.getCurrentItem()];
                                progressBar.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                tip.setVisibility(View.VISIBLE);

                            }}
                    }
                });
                break;
        }

    }

    /**
     * Opens the login page in whichever app handles ACTION_VIEW for the https address; nothing on
     * this screen changes.
     */
    public void connect(View view){

        String url = "https://www.company.example/user/login";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        startActivity(browserIntent);
    }

    /**
     * Starts SentimentsActivity, whose static result, senArray, ageArray, genderArray and ind
     * fields are what getFacebookText reads to build its request.
     */
    public void sentiment(View view){

        startActivity(new Intent(this, SentimentsActivity.class));
    }

    /**
     * Hides the tool layout; no code in this class makes it visible again.
     */
    public void hideTool(View view){
        tool.setVisibility(View.GONE);
    }


}
