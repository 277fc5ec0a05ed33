/*
 * Loads suggested short texts for the selected business and shows them one per page in a
 * ViewPager, with an extra empty page at the end. Which request is sent depends on
 * SentimentsActivity.result, and the sentiment, age, gender and "ind" values sent come from
 * SentimentsActivity's static fields. On each page the user can copy the text into an edit box,
 * discard the edit, or flag the text so the API blocks it; a successful block loads the list
 * again. Any failed request shows a retry dialog that starts a fresh TwitterActivity. The pager,
 * edit box, cancel icon, texts and ids are static so that the static hide method can reach them,
 * which ties them to the most recently created instance.
 */
package com.meldanor.elephant.textSuggestions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
 * Static view and text fields are overwritten by every onCreate, so hide and the listeners work on
 * whichever instance ran onCreate last.
 */
public class TwitterActivity extends Activity {
    public static final String PREFS_LANGUAGE = "language";
    private static final String PREFS_LANGUAGE_CHOICE = "languageChoice";
    private static final String PREFS_BUSINESS_CHOICE = "BusinessChoice";
    public static final String PREFS_BUSINESS_MENU = "BusinessChoices";
    /**
     * Set to "edit" by hide when the edit box opens and reset to "" when the edit is discarded.
     */
    public static String status = "";
    /**
     * Page texts from the last non-empty load: one entry per returned text plus a trailing "" for
     * the filler page, so its length equals num.
     */
    static String[] rank;
    /**
     * Content ids kept in the same order as rank; the filler slot is never assigned and keeps
     * Java's default 0.
     */
    static int [] rank_id;
    Button btn;
    String language;
    /**
     * Index into User.me.business; each request and each block looks up the business id through it
     * at call time.
     */
    int business_position;
    /**
     * Sent with every API call; it is "" when neither the intent nor the stored preferences hold a
     * token.
     */
    String accessToken;
    TextView tip;
    PagerAdapter adapter;
    Button Cbtn;
    ImageView flag;
    static ViewPager twitterviewPager;
    /**
     * Page count of the current adapter, one more than the number of texts, so num-1 is the filler
     * page's index.
     */
    int num;
    ProgressBar progressBar;
    LinearLayout progressLayout;
    static EditText twitterText;
    static ImageView cancel;
    /**
     * Shared by every dialog in this class; each new dialog replaces it, and the dismiss handlers
     * close whichever dialog it holds when they are clicked.
     */
    private AlertDialog myDialog;
    /**
     * Text of the page that is currently selected; it stays "" after an empty load and is not
     * updated when the filler page is selected.
     */
    static String twitter_text="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialnetwork);

        // Language and business index are read once here; the request callbacks pick the "ar" or
        // English field from language.
        language = Config.getLanguage(this);
        business_position= Config.getSelectedBusiness(this);
        Intent intent = getIntent();
        // An access token passed in the intent takes precedence over the one stored in the private
        // "elephant.auth" preferences.
        if (intent != null && intent.hasExtra("access_token"))
            accessToken = intent.getStringExtra("access_token");
        else {
            SharedPreferences prefs = getSharedPreferences("elephant.auth", Activity.MODE_PRIVATE);
            accessToken = prefs.getString("access_token", "");
        }
        // The pager, edit box and cancel icon must be found before getText is called, because hide
        // and the callbacks use these static fields.
        twitterText= findViewById(R.id.editText);
        twitterviewPager = findViewById(R.id.pager);
        cancel=findViewById(R.id.cancelbtn);
        // getText is called before progressBar, btn, tip and flag are looked up, so its callbacks
        // only work if the response arrives after onCreate has returned.
        getText();
        progressBar = findViewById(R.id.circular_progress_bar);
        progressLayout  = findViewById(R.id.progressLayout);
        btn=findViewById(R.id.button);
        tip=findViewById(R.id.tip);
        // The swipe tip stays hidden until a non-empty load makes it visible.
        tip.setVisibility(View.GONE);
        btn.setTextSize(25);
        flag=findViewById(R.id.flag);
        Cbtn=findViewById(R.id.connectBtn);
        Cbtn.setTextSize(25);
        btn.setText(R.string.no_content_msg);
        tip.setText(R.string.swipe);
        Cbtn.setText(R.string.connection_msg);
        // Homepage.twitter is compared with the literal string "null", not the null reference; on
        // a match only the connect button is shown, although getText still sends its request.
        if(Homepage.twitter.equals("null")) {
            flag.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            twitterviewPager.setVisibility(View.GONE);
            Cbtn.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
            tip.setText("");

        }
        // Each page change hides the edit box and shows either the flag icon or, on the filler
        // page, the "no content" button.
        twitterviewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On the last (filler) page there is no text, so flagging is hidden and the button
                // is shown; for example with 3 texts num is 4 and this runs for position 3.
                if (position == num-1) {
                    flag.setVisibility(View.GONE);
                    twitterviewPager.setVisibility(View.VISIBLE);
                    twitterText.setVisibility(View.GONE);
                    btn.setVisibility(View.VISIBLE);
                    tip.setText("");
                }
                else {
                    // Any real text page shows the flag icon and makes its text the current
                    // twitter_text.
                    flag.setVisibility(View.VISIBLE);
                    twitterviewPager.setVisibility(View.VISIBLE);
                    twitterText.setVisibility(View.GONE);
                    btn.setVisibility(View.GONE);
                    tip.setText("");
                    twitter_text=rank[twitterviewPager.getCurrentItem()];
                }
            }
        });

    }
    /**
     * Asks for confirmation before the text on the current page is blocked for the selected
     * business.
     */
    public void flag(View v){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog view is inflated with no parent and handed to the builder, which owns it from
        // then on.
        final View v1 = getLayoutInflater().inflate(R.layout.dialog, null);
        builder.setView(v1);

        TextView cancelText = (TextView) v1.findViewById(R.id.cancelText);
        TextView yesText = (TextView) v1.findViewById(R.id.yesText);
        TextView messageText = (TextView) v1.findViewById(R.id.message);
        TextView titleText = (TextView) v1.findViewById(R.id.title);

        titleText.setText(R.string.notice);
        cancelText.setText(R.string.cancel);
        yesText.setText(R.string.remove);
        messageText.setText(getString(R.string.remove_msg));

        // The new dialog replaces myDialog, and the handlers below dismiss it through that field.
        myDialog = builder.create();

        yesText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The content id is read when "yes" is pressed, so it belongs to the page showing
                // at that moment and not to the page that was open when the dialog appeared.
                int content_id= rank_id[twitterviewPager.getCurrentItem()];
                // The business id is looked up again from business_position, so it matches the
                // business chosen in onCreate.
                int business_id=User.me.business.get(business_position).id;
                // Errors go to the retry dialog below; on success getText reloads the list without
                // showing the progress views again.
                APIClient.sharedInstance.blockContent(TwitterActivity.this, accessToken, business_id, content_id, new APIClient.Delegate() {
                    @Override
                    public void apiCallDone (JSONObject responseData, Exception error){
                        // A block error shows the same fixed internet message as a failed load,
                        // whatever the error says.
                        if (error != null) {
                            String errorMessage;
                            if (error != null)
                                errorMessage = error.getLocalizedMessage();
                            else
                                errorMessage = "Unknown server error";

                            // error is always non-null here, so toString is only a fallback for an
                            // exception that has no localized message.
                            if (errorMessage == null)
                                errorMessage = error.toString();

                            // Builds the retry dialog from the internet_dialog layout, which has
                            // only a "yes" text and no cancel option.
                            AlertDialog.Builder builder = new AlertDialog.Builder(TwitterActivity.this);
                            final View v1 = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                            builder.setView(v1);

                            TextView yesText = (TextView) v1.findViewById(R.id.yesText);
                            TextView titleText = (TextView) v1.findViewById(R.id.title);
                            TextView messageText = (TextView) v1.findViewById(R.id.message);

                            yesText.setText(R.string.retry);
                            titleText.setText(R.string.notice);
                            messageText.setText(getString(R.string.internet));

                            myDialog = builder.create();

                            yesText.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    // Retry opens a new TwitterActivity through an intent, which
                                    // runs onCreate and loads again; this instance is not finished
                                    // here.
                                    Intent intent1 = new Intent(TwitterActivity.this, TwitterActivity.class);
                                    startActivity(intent1);
                                }
                            });
                            myDialog.show();
                        } else
                            getText();
                    }
                });
                // The confirm dialog closes as soon as the block request is sent. The callback
                // above reloads the list once the block succeeded; on a failure it builds a new
                // retry dialog that replaces myDialog.
                myDialog.dismiss();
            }
        });
        // Cancel only closes the dialog; nothing is sent.
        cancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }
    /**
     * Asks before discarding the edit box and returning to the pager.
     */
    public void cancel(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View v1 = getLayoutInflater().inflate(R.layout.dialog, null);
        builder.setView(v1);

        TextView cancelText = (TextView) v1.findViewById(R.id.cancelText);
        TextView yesText = (TextView) v1.findViewById(R.id.yesText);
        TextView messageText = (TextView) v1.findViewById(R.id.message);
        TextView titleText = (TextView) v1.findViewById(R.id.title);

        titleText.setText(R.string.Cancel_title);
        cancelText.setText(R.string.Cancel_button);
        yesText.setText(R.string.yes);
        messageText.setText(R.string.discard);

        myDialog = builder.create();

        // The "no" choice leaves the edit box, status and cancel icon as they are.
        cancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                myDialog.dismiss();
            }
        });

        // Discarding shows the pager again, clears the edit box to a single space, resets status,
        // hides the cancel icon and closes the keyboard.
        yesText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                twitterviewPager.setVisibility(View.VISIBLE);
                twitterText.setVisibility(View.GONE);
                twitterText.setText(" ");
                status="";
                cancel.setVisibility(View.GONE);
                // The keyboard is hidden using the window token of the clicked dialog view, arg0.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
                myDialog.dismiss();
            }
        });

        myDialog.show();
    }
    /**
     * Opens the current page's text for editing by swapping the pager for the edit box; rank must
     * already be filled by a successful load.
     */
    public static void hide(View v) {
        // On the filler page this puts the trailing "" into the edit box.
        twitterText.setText(rank[twitterviewPager.getCurrentItem()]);
        twitterviewPager.setVisibility(View.GONE);
        twitterText.setVisibility(View.VISIBLE);
        // status marks editing mode until cancel's "yes" sets it back to "".
        status="edit";
        cancel.setVisibility (View.VISIBLE);
    }

    /**
     * Opens the login page with an ACTION_VIEW intent, so whichever app handles web links shows
     * it.
     */
    public void connect(View v){
         Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/user/login"));
        startActivity(intent);
    }
    /**
     * Sends one of three text requests, chosen by SentimentsActivity.result, and fills the pager
     * from the reply; a result that matches no case sends nothing and leaves the progress views
     * showing.
     */
    public void getText() {
        String gender;
        String age;
        String sen0;
        String sen1;
        String sen2;
        String sen3;
        String sen4;
        String ind;
        // A Java switch on a String throws NullPointerException when the value is null, so result
        // must be set before this runs.
        switch (SentimentsActivity.result) {
            // Sentiment, age and gender case: needs at least three entries in senArray, otherwise
            // ArrayList.get throws.
            case "S&A&G":
                ArrayList<String> Strings = SentimentsActivity.senArray;
                // The age and gender lists are passed as their toString form through
                // Utilities.removeBrackets before being sent.
                age = Utilities.removeBrackets(SentimentsActivity.ageArray.toString(), false);
                gender = Utilities.removeBrackets(SentimentsActivity.genderArray.toString(), false);
                // Only the first entries of senArray are read; the number read depends on the
                // case: 3, 4 or 5.
                sen0 = Strings.get(0);
                sen1 = Strings.get(1);
                sen2 = Strings.get(2);
                ind = SentimentsActivity.ind;
                // ind is taken from SentimentsActivity and passed through
                // Utilities.removeQuotesBrackets before being sent.
                ind = Utilities.removeQuotesBrackets(ind);
                // The business id comes from the signed-in user's business list at the index
                // chosen in onCreate.
                int business_id = User.me.business.get(business_position).id;
                // Only the first three sentiment values are sent here, with the gender and age
                // strings.
                APIClient.sharedInstance.getText1(TwitterActivity.this, accessToken, sen0, sen1, sen2, ind, gender, business_id, age, language, new APIClient.Delegate() {
                    @Override
                    public void apiCallDone(JSONObject responseData, Exception error) {
                        // Success needs both no error and a non-null response; anything else goes
                        // to the retry dialog.
                        if (error == null && responseData != null) {
                            // The parsed reply replaces the shared Texts.me, which the loop below
                            // reads.
                            Texts.me = new Texts(responseData);
                            // With no texts the method returns before building an adapter, so the
                            // pager, which keeps any earlier adapter, is hidden and no text is
                            // kept; rank, rank_id and num keep their values from any earlier load.
                            // The "no content" button shows only when a Twitter value is present.
                            if (Texts.me.text.size() == 0) {
                                flag.setVisibility(View.GONE);
                                twitterviewPager.setVisibility(View.GONE);
                                twitter_text = "";
                                twitterText.setVisibility(View.GONE);
                                // The same literal "null" check as in onCreate decides whether the
                                // empty state shows the button.
                                if(Homepage.twitter.equals("null"))
                                    btn.setVisibility(View.GONE);
                                else
                                    btn.setVisibility(View.VISIBLE);
                                tip.setText("");
                                progressBar.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                return;
                            }
                            // one extra empty page at the end for the "no more content" button
                            num = Texts.me.text.size() + 1;
                            // Arrays are reallocated on each non-empty load; for example 3 texts
                            // give rank [t0, t1, t2, ""] and rank_id [id0, id1, id2, 0].
                            rank = new String[num];
                            rank_id= new int[num];
                            // The loop runs num times, one more than the text count, so the last
                            // pass fills the filler slot.
                            for (int i = 0; i < num; i++) {
                                if (i < Texts.me.text.size()){
                                    String text;
                                    // Any language value other than "ar" falls back to the English
                                    // field.
                                    if (language.equals("ar"))
                                        text= Texts.me.text.get(i).short_text_twitter_ar;
                                    else
                                        text= Texts.me.text.get(i).short_text_twitter_en;
                                    // A text wrapped as {"en":"..."} is read from its JSON; any
                                    // other text is kept as it is. The selected language field
                                    // must not be null.
                                    text = Text.plain(text);
                                    rank[i] = text;
                                    // Storing the id at the same index as its text lets flag map
                                    // the current page back to its content id.
                                    int text_id=Texts.me.text.get(i).id;
                                    rank_id[i]=text_id;
                                }
                                else
                                    rank[i]="";

                            }
                            // A new adapter is built over rank on every load and replaces any
                            // earlier one.
                            adapter = new Twitter_Viewpager(TwitterActivity.this, rank);
                            twitterviewPager.setAdapter(adapter);
                            // The new adapter starts on its first page, which this text follows.
                            twitter_text=rank[twitterviewPager.getCurrentItem()];
                            progressBar.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.GONE);
                            // The tip shows only after a successful non-empty load.
                            tip.setVisibility(View.VISIBLE);


                        } else {
                            String errorMessage;
                            // With no error but a null response the message falls back to "Unknown
                            // server error".
                            if (error != null)
                                errorMessage = error.getLocalizedMessage();
                            else
                                errorMessage = "Unknown server error";

                            // This fallback only runs when error is non-null, because the null
                            // case already set a non-null message.
                            if (errorMessage == null)
                                errorMessage = error.toString();

                            // Every failed load shows the same retry dialog with the fixed
                            // internet message; errorMessage is not shown.
                            AlertDialog.Builder builder = new AlertDialog.Builder(TwitterActivity.this);
                            final View v1 = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                            builder.setView(v1);

                            TextView yesText = (TextView) v1.findViewById(R.id.yesText);
                            TextView titleText = (TextView) v1.findViewById(R.id.title);
                            TextView messageText = (TextView) v1.findViewById(R.id.message);

                            yesText.setText(R.string.retry);
                            titleText.setText(R.string.notice);
                            messageText.setText(getString(R.string.internet));

                            myDialog = builder.create();

                            // Retry starts a fresh TwitterActivity, which repeats the request in
                            // its onCreate.
                            yesText.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    Intent intent1 = new Intent(TwitterActivity.this, TwitterActivity.class);
                                    startActivity(intent1);
                                }
                            });
                            myDialog.show();
                        }
                    }
                });
                break;
            // Sentiment and gender case: four sentiment values and the gender string go to
            // getText2, with age passed as null.
            case "S&G":
                ArrayList<String> Strings1 = SentimentsActivity.senArray;
                // Gender is sent as the bracket-stripped toString of genderArray.
                gender= Utilities.removeBrackets(SentimentsActivity.genderArray.toString(), false);

                // senArray must hold at least four entries here.
                sen0 = Strings1.get(0);
                sen1 = Strings1.get(1);
                sen2 = Strings1.get(2);
                sen3 = Strings1.get(3);
                ind = SentimentsActivity.ind;
                ind = Utilities.removeQuotesBrackets(ind);

                int business_id1 = User.me.business.get(business_position).id;
                // getText2 takes four sentiment values; the argument after the business id is the
                // age slot, left null here.
                APIClient.sharedInstance.getText2(TwitterActivity.this, accessToken, sen0, sen1, sen2, sen3, ind, gender, business_id1, null, language, new APIClient.Delegate() {
                    @Override
                    public void apiCallDone(JSONObject responseData, Exception error) {
                        // Handling from here on matches the first case: parse the reply, then show
                        // the empty state, fill the pager, or show a retry dialog.
                        if (error == null && responseData != null) {
                            Texts.me = new Texts(responseData);
                            // An empty reply keeps the earlier adapter, rank and num, and only
                            // hides the pager.
                            if (Texts.me.text.size() == 0) {
                                flag.setVisibility(View.GONE);
                                twitterviewPager.setVisibility(View.GONE);
                                twitter_text = "";
                                twitterText.setVisibility(View.GONE);
                                if(Homepage.twitter.equals("null"))
                                    btn.setVisibility(View.GONE);
                                else
                                    btn.setVisibility(View.VISIBLE);
                            tip.setText("");
                                progressBar.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                return;
                            }
                            // num = text count + 1, so the last index num-1 is the filler page.
                            num = Texts.me.text.size() + 1;
                            rank = new String[num];
                            rank_id= new int[num];
                            for (int i = 0; i < num; i++) {
                                if (i < Texts.me.text.size()){
                                    String text;
                                    if (language.equals("ar"))
                                        text= Texts.me.text.get(i).short_text_twitter_ar;
                                    else
                                        text= Texts.me.text.get(i).short_text_twitter_en;
                                    text = Text.plain(text);
                                    rank[i] = text;
                                    int text_id=Texts.me.text.get(i).id;
                                    rank_id[i]=text_id;
                                }
                                else
                                    rank[i]="";

                            }
                            // twitter_text follows the new adapter's first page.
                            adapter = new Twitter_Viewpager(TwitterActivity.this, rank);
                            twitterviewPager.setAdapter(adapter);
                            twitter_text=rank[twitterviewPager.getCurrentItem()];
                            progressBar.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.GONE);
                            tip.setVisibility(View.VISIBLE);


                        } else {
                            // Same failure path as the first case: the fixed internet message with
                            // a retry option.
                            String errorMessage;
                            if (error != null)
                                errorMessage = error.getLocalizedMessage();
                            else
                                errorMessage = "Unknown server error";

                            if (errorMessage == null)
                                errorMessage = error.toString();

                            AlertDialog.Builder builder = new AlertDialog.Builder(TwitterActivity.this);
                            final View v1 = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                            builder.setView(v1);

                            TextView yesText = (TextView) v1.findViewById(R.id.yesText);
                            TextView titleText = (TextView) v1.findViewById(R.id.title);
                            TextView messageText = (TextView) v1.findViewById(R.id.message);

                            yesText.setText(R.string.retry);
                            titleText.setText(R.string.notice);
                            messageText.setText(getString(R.string.internet));

                            myDialog = builder.create();

                            yesText.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    Intent intent1 = new Intent(TwitterActivity.this, TwitterActivity.class);
                                    startActivity(intent1);
                                }
                            });
                            myDialog.show();
                        }
                    }
                });
                break;
            // Sentiment and age case: four sentiment values and the age string go to getText2,
            // with gender passed as null.
            case "S&A":
                ArrayList<String> Strings2 = SentimentsActivity.senArray;
                // Age is sent as the bracket-stripped toString of ageArray.
                age = Utilities.removeBrackets(SentimentsActivity.ageArray.toString(), false);
                // senArray must hold at least four entries here.
                sen0 = Strings2.get(0);
                sen1 = Strings2.get(1);
                sen2 = Strings2.get(2);
                sen3 = Strings2.get(3);
                ind = SentimentsActivity.ind;
                ind = Utilities.removeQuotesBrackets(ind);

                int business_id2 = User.me.business.get(business_position).id;
                // Same call as the "S&G" branch, but with gender passed as null and the age string.
                APIClient.sharedInstance.getText2(TwitterActivity.this, accessToken, sen0, sen1, sen2, sen3, ind, null, business_id2, age, language, new APIClient.Delegate() {
                    @Override
                    public void apiCallDone(JSONObject responseData, Exception error) {
                        // Parsing, the empty state and pager filling are the same as in the other
                        // cases.
                        if (error == null && responseData != null) {
                            Texts.me = new Texts(responseData);
                            if (Texts.me.text.size() == 0) {
                                flag.setVisibility(View.GONE);
                                twitterviewPager.setVisibility(View.GONE);
                                twitter_text = "";
                                twitterText.setVisibility(View.GONE);
                                if(Homepage.twitter.equals("null"))
                                    btn.setVisibility(View.GONE);
                                else
                                    btn.setVisibility(View.VISIBLE);
                                tip.setText("");
                                progressBar.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                return;
                            }
                            // One extra page is added for the filler entry, as in the other cases.
                            num = Texts.me.text.size() + 1;
                            rank = new String[num];
                            rank_id= new int[num];
                            for (int i = 0; i < num; i++) {
                                if (i < Texts.me.text.size()){
                                    String text;
                                    if (language.equals("ar"))
                                        text= Texts.me.text.get(i).short_text_twitter_ar;
                                    else
                                        text= Texts.me.text.get(i).short_text_twitter_en;
                                    text = Text.plain(text);
                                    rank[i] = text;
                                    int text_id=Texts.me.text.get(i).id;
                                    rank_id[i]=text_id;
                                }
                                else
                                    rank[i]="";

                            }
                            // Replacing the adapter returns the pager to its first page, whose
                            // text becomes twitter_text.
                            adapter = new Twitter_Viewpager(TwitterActivity.this, rank);
                            twitterviewPager.setAdapter(adapter);
                            twitter_text=rank[twitterviewPager.getCurrentItem()];
                            progressBar.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.GONE);
                            tip.setVisibility(View.VISIBLE);


                        } else {
                            // Any error or missing reply ends in the retry dialog.
                            String errorMessage;
                            if (error != null)
                                errorMessage = error.getLocalizedMessage();
                            else
                                errorMessage = "Unknown server error";

                            if (errorMessage == null)
                                errorMessage = error.toString();

                            AlertDialog.Builder builder = new AlertDialog.Builder(TwitterActivity.this);
                            final View v1 = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                            builder.setView(v1);

                            TextView yesText = (TextView) v1.findViewById(R.id.yesText);
                            TextView titleText = (TextView) v1.findViewById(R.id.title);
                            TextView messageText = (TextView) v1.findViewById(R.id.message);

                            yesText.setText(R.string.retry);
                            titleText.setText(R.string.notice);
                            messageText.setText(getString(R.string.internet));

                            myDialog = builder.create();

                            yesText.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    Intent intent1 = new Intent(TwitterActivity.this, TwitterActivity.class);
                                    startActivity(intent1);
                                }
                            });
                            myDialog.show();
                        }
                    }
                });

                break;
            // Sentiment-only case: five sentiment values go to getText3, and gender and age are
            // sent as empty strings.
            case "S":
                ArrayList<String> Strings3 = SentimentsActivity.senArray;
                age = Utilities.removeBrackets(SentimentsActivity.ageArray.toString(), false);
                // senArray must hold at least five entries here, or ArrayList.get throws
                // IndexOutOfBoundsException.
                sen0 = Strings3.get(0);
                sen1 = Strings3.get(1);
                sen2 = Strings3.get(2);
                sen3 = Strings3.get(3);
                sen4 = Strings3.get(4);
                ind = SentimentsActivity.ind;
                ind = Utilities.removeQuotesBrackets(ind);
                int business_id3 = User.me.business.get(business_position).id;
                // Empty strings, not null, fill the gender and age slots in this request.
                APIClient.sharedInstance.getText3(TwitterActivity.this, accessToken, sen0, sen1, sen2, sen3, sen4, ind, "", business_id3, "", language, new APIClient.Delegate() {
                    @Override
                    public void apiCallDone(JSONObject responseData, Exception error) {
                        // The reply is handled the same way as in the other three cases.
                        if (error == null && responseData != null) {
                            Texts.me = new Texts(responseData);
                            if (Texts.me.text.size() == 0) {
                                flag.setVisibility(View.GONE);
                                twitterviewPager.setVisibility(View.GONE);
                                twitter_text = "";
                                twitterText.setVisibility(View.GONE);
                                if(Homepage.twitter.equals("null"))
                                    btn.setVisibility(View.GONE);
                                else
                                    btn.setVisibility(View.VISIBLE);
                                tip.setText("");
                                progressBar.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                return;
                            }
                            // Page count is text count plus one filler page.
                            num = Texts.me.text.size() + 1;
                            rank = new String[num];
                            rank_id= new int[num];
                            for (int i = 0; i < num; i++) {
                                if (i < Texts.me.text.size()){
                                    String text;
                                    if (language.equals("ar"))
                                        text= Texts.me.text.get(i).short_text_twitter_ar;
                                    else
                                        text= Texts.me.text.get(i).short_text_twitter_en;
                                    text = Text.plain(text);
                                    rank[i] = text;
                                    int text_id=Texts.me.text.get(i).id;
                                    rank_id[i]=text_id;
                                }
                                else
                                    rank[i]="";

                            }
                            // The new adapter replaces any earlier one, and twitter_text is set
                            // from its first page.
                            adapter = new Twitter_Viewpager(TwitterActivity.this, rank);
                            twitterviewPager.setAdapter(adapter);
                            twitter_text=rank[twitterviewPager.getCurrentItem()];
                            progressBar.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.GONE);
                            tip.setVisibility(View.VISIBLE);


                        } else {
                            // A failure here also shows the retry dialog, which reopens this
                            // activity.
                            String errorMessage;
                            if (error != null)
                                errorMessage = error.getLocalizedMessage();
                            else
                                errorMessage = "Unknown server error";

                            if (errorMessage == null)
                                errorMessage = error.toString();

                            AlertDialog.Builder builder = new AlertDialog.Builder(TwitterActivity.this);
                            final View v1 = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                            builder.setView(v1);

                            TextView yesText = (TextView) v1.findViewById(R.id.yesText);
                            TextView titleText = (TextView) v1.findViewById(R.id.title);
                            TextView messageText = (TextView) v1.findViewById(R.id.message);

                            yesText.setText(R.string.retry);
                            titleText.setText(R.string.notice);
                            messageText.setText(getString(R.string.internet));

                            myDialog = builder.create();

                            yesText.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    Intent intent1 = new Intent(TwitterActivity.this, TwitterActivity.class);
                                    startActivity(intent1);
                                }
                            });
                            myDialog.show();
                        }
                    }
                });
                break;
        }
    }
    /**
     * Opens SentimentsActivity, whose static fields supply the values this class sends.
     */
    public void sentiment(View v){
        startActivity(new Intent(this,SentimentsActivity.class));
    }
}
