/*
 * Shows server-suggested Instagram texts for the selected business, one per page of a ViewPager,
 * and lets the user edit, discard or block them. onCreate reads the language, business index and
 * access token, binds the views into fields (several of them static so the static hide can reach
 * them) and calls getText. getText picks one of four request shapes from
 * SentimentsActivity.result; a successful reply fills the parallel arrays rank and rank_id with
 * one entry per text plus a trailing empty page and installs a new adapter, while a failed one
 * shows a retry dialog. The page-change listener switches between the flag view and the no-content
 * button and tracks instagram_text, and flag blocks the current item on the server and then
 * reloads through getText. hide and cancel move between the pager and the EditText, marking edit
 * mode through status.
 */
package com.meldanor.elephant.textSuggestions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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

public class InstagramActivity extends Activity {
    private static final String PREFS_BUSINESS_CHOICE = "BusinessChoice";
    public static final String PREFS_BUSINESS_MENU = "BusinessChoices";
    private static final String PREFS_LANGUAGE_CHOICE = "languageChoice";
    public static final String PREFS_LANGUAGE = "language";

    /**
     * Edit box that receives a page's text in edit mode; static because hide is static.
     */
    static EditText instagramText;
    /**
     * Text of the page last selected or loaded; set to "" when a reply holds no texts.
     */
    static String instagram_text = "";
    /**
     * Page texts from the last non-empty reply, with "" at index num - 1 for the trailing page;
     * null until such a reply arrives, and hide reads it.
     */
    static String rank[];
    /**
     * Content ids parallel to rank, sent by flag to blockContent; the trailing slot keeps the int
     * default 0.
     */
    static int rank_id[];
    /**
     * Page count of the current adapter, which is the number of texts in the last non-empty reply
     * plus one; onPageSelected compares the selected page with num - 1.
     */
    int num;
    /**
     * Index into User.me.business taken from Config; every request and every block uses the id of
     * the business at this index.
     */
    int business_position;
    TextView tip;
    static ViewPager instagramviewPager;
    PagerAdapter adapter;
    /**
     * Holds the dialog built most recently; the click listeners read this field when tapped, so
     * they act on whichever dialog was created last.
     */
    private AlertDialog myDialog;
    /**
     * "edit" while the edit box is shown in place of the pager, "" after a discard.
     */
    public static String status = "";
    static ImageView cancel;
    ProgressBar progressBar;
    LinearLayout progressLayout;
    String language;
    /**
     * Sent with every request and every block.
     */
    String accessToken;
    /**
     * No-content button, shown on the trailing page and after an empty reply.
     */
    Button btn;
    ImageView flag;
    /**
     * Connect button, made visible only when Homepage.instagram holds the text "null".
     */
    Button Cbtn;

    /**
     * Switches to edit mode: the text of the current page is copied into the edit box, which
     * replaces the pager, and the cancel icon appears. It reads rank and the pager's current item,
     * so it needs a non-empty load to have run first; on the trailing page it copies "".
     */
    public static void hide(View view) {
        instagramText.setText(rank[instagramviewPager.getCurrentItem()]);
        instagramviewPager.setVisibility(View.GONE);
        instagramText.setVisibility(View.VISIBLE);
        // cancel resets this to "" when the user confirms the discard.
        status = "edit";
        cancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialnetwork);

        // Both values are read once here; a change in Config later does not reach this instance.
        language = Config.getLanguage(this);
        business_position = Config.getSelectedBusiness(this);

        Intent intent = getIntent();
        // An access token passed in the intent wins; otherwise the one stored under
        // "elephant.auth" is used, and "" when none is stored.
        if (null != intent && intent.hasExtra("access_token")) {
            accessToken = intent.getStringExtra("access_token");
        } else {
            accessToken = getSharedPreferences("elephant.auth", MODE_PRIVATE).getString("access_token", "");
        }

        // These three views are bound before getText runs, since its callbacks and hide use them.
        instagramText = (EditText)findViewById(R.id.editText);
        instagramviewPager = (ViewPager)findViewById(R.id.pager);
        cancel = (ImageView)findViewById(R.id.cancelbtn);
        getText();

        progressBar = (ProgressBar)findViewById(R.id.circular_progress_bar);
        progressLayout = (LinearLayout)findViewById(R.id.progressLayout);

        btn = (Button)findViewById(R.id.button);
        // The single-argument setTextSize takes scaled pixels, so 25 follows the user's font-size
        // setting.
        btn.setTextSize(25);
        tip = (TextView)findViewById(R.id.tip);
        // The hint stays hidden until a non-empty load makes it visible.
        tip.setVisibility(View.GONE);
        Cbtn = (Button)findViewById(R.id.connectBtn);
        Cbtn.setTextSize(25);
        btn.setText(R.string.no_content_msg);
        tip.setText(R.string.swipe);
        Cbtn.setText(R.string.connection_msg);
        flag = (ImageView)findViewById(R.id.flag);
        // When Homepage.instagram holds the text "null", the connect button takes the place of the
        // pager, progress views, flag view and no-content button, and the hint is blanked.
        if (Homepage.instagram.equals("null")) {
            flag.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            instagramviewPager.setVisibility(View.GONE);
            Cbtn.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
            tip.setText("");
        }

     // Both branches show the pager and hide the edit box, so a page change also leaves the
     // editing view; status and the cancel icon are not touched here.
     instagramviewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // The last page is the empty "no more content" page
                if (i == (num - 1)) {
                    // Trailing page: nothing to flag, so the flag view hides and the no-content
                    // button shows. With 3 texts num is 4, and page 3 lands here.
                    flag.setVisibility(View.GONE);
                    instagramviewPager.setVisibility(View.VISIBLE);
                    instagramText.setVisibility(View.GONE);
                    btn.setVisibility(View.VISIBLE);
                    tip.setText("");
                } else {

                    // Text page: the flag view returns and the no-content button hides again.
                    flag.setVisibility(View.VISIBLE);
                    instagramviewPager.setVisibility(View.VISIBLE);
                    instagramText.setVisibility(View.GONE);
                    btn.setVisibility(View.GONE);
                    tip.setText("");
                    // Keeps instagram_text in step with the page now showing.
                    instagram_text = rank[instagramviewPager.getCurrentItem()];
                }


            }
        });

    }
    /**
     * Blocks the text on the current page for the selected business. The flag view is hidden on
     * the trailing page, where rank_id holds 0.
     */
    public void flag(View view) {
        int content_id = rank_id[instagramviewPager.getCurrentItem()];
        // Requires business_position to be a valid index into User.me.business.
        int business_id = User.me.business.get(business_position).id;

        APIClient.sharedInstance.blockContent(this,accessToken,business_id,content_id, new APIClient.Delegate() {
            @Override
            public void apiCallDone(JSONObject json, Exception exception) {
                if (null != exception) {
                    String msg = exception.getLocalizedMessage();
                    if (null == msg) {
                        msg = exception.toString();
                    }
                    // A failed block shows the same retry dialog that getText uses for a failed
                    // load.
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(InstagramActivity.this);
                    View mView = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                    mBuilder.setView(mView);
                    TextView yesText = (TextView) mView.findViewById(R.id.yesText);
                    TextView title = (TextView) mView.findViewById(R.id.title);
                    TextView message = (TextView) mView.findViewById(R.id.message);
                    yesText.setText(R.string.retry);
                    title.setText(R.string.notice);
                    message.setText(getString(R.string.internet));
                    myDialog = mBuilder.create();
                    yesText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry opens a fresh InstagramActivity, whose onCreate loads again;
                            // nothing here finishes this instance.
                            Intent intent = new Intent(InstagramActivity.this, InstagramActivity.class);
                            startActivity(intent);
                        }
                    });
                    myDialog.show();
                } else {
                    // The reload starts once the block succeeded, so it sees the block.
                    getText();
                }
            }
        });

    }

    /**
     * Asks before discarding an edit; only the yes choice leaves edit mode.
     */
    public void cancel(View view) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(InstagramActivity.this);
        View mView = getLayoutInflater().inflate(R.layout.dialog, null);
        mBuilder.setView(mView);
        TextView cancelText = (TextView) mView.findViewById(R.id.cancelText);
        TextView yesText = (TextView) mView.findViewById(R.id.yesText);
        TextView message = (TextView) mView.findViewById(R.id.message);
        TextView title = (TextView) mView.findViewById(R.id.title);
        title.setText(R.string.Cancel_title);
        cancelText.setText(R.string.Cancel_button);
        yesText.setText(R.string.yes);
        message.setText(R.string.discard);
        myDialog = mBuilder.create();

        // Keeps edit mode and the typed text.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        // Restores the pager view and clears edit mode in the reverse order of hide.
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                instagramviewPager.setVisibility(View.VISIBLE);
                instagramText.setVisibility(View.GONE);
                // The box is set to a single space, not emptied; hide overwrites it on the next
                // edit anyway.
                instagramText.setText(" ");
                status = "";
                cancel.setVisibility(View.GONE);
                // The keyboard is closed with the window token of the tapped dialog view before
                // the dialog is dismissed.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                myDialog.dismiss();
            }
        });

        myDialog.show();
    }
    /**
     * Opens the fixed profiles page in whatever app handles ACTION_VIEW for the URI.
     */
    public void connect(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.social-app.example/social-manager/profiles"));
        startActivity(browserIntent);
    }

    /**
     * Requests texts for the current sentiment choice and rebuilds the pager from the reply. Each
     * case reads its sentiment strings by position from SentimentsActivity.senArray, so that list
     * must hold at least as many entries as the case reads: 3, 4, 4 or 5.
     */
    public void getText() {

        // A result matching none of the four labels sends no request and leaves the views as they
        // are; a null result throws NullPointerException, as any switch on a null String does.
        switch (SentimentsActivity.result) {

            // Three sentiments plus both gender and age go through getText1.
            case "S&A&G":
                ArrayList<String> senA = SentimentsActivity.senArray;
                String ageText = SentimentsActivity.ageArray.toString();
                String genderText = Utilities.removeBrackets(SentimentsActivity.genderArray.toString(), false);
                // replace removes every [ and ] in the string, not just an outer pair.
                ageText = ageText.replace("[", "");
                ageText = ageText.replace("]", "");
                String s1 = senA.get(0);
                String s2 = senA.get(1);
                String s3 = senA.get(2);
                String ind = Utilities.removeQuotesBrackets(SentimentsActivity.ind);
                // Every case builds the request from the business at business_position.
                int business_id = User.me.business.get(business_position).id;
                // Every case passes a reply handler of the same shape: a non-empty list rebuilds
                // the pages, an empty one shows the no-content state, and an exception or a null
                // JSON shows the retry dialog.
                APIClient.sharedInstance.getText1(this, accessToken, s1, s2, s3, ind, genderText, business_id, ageText, language, new APIClient.Delegate() {
                    @Override
                    public void apiCallDone(JSONObject json, Exception exception) {
                        // A reply counts as success only with no exception and a non-null JSON;
                        // Texts.me is replaced before the list is checked, even if it is empty.
                        if (null == exception && null != json) {
                            Texts.me = new Texts(json);
                            // An empty list returns before a new adapter is set, so the pager,
                            // which keeps its previous adapter, is hidden and no text is kept;
                            // rank, rank_id and num keep their previous values. The no-content
                            // button is shown unless Homepage.instagram holds the text "null".
                            if (Texts.me.text.size() == 0) {
                                flag.setVisibility(View.GONE);
                                instagramviewPager.setVisibility(View.GONE);
                                instagram_text = "";
                                instagramText.setVisibility(View.GONE);
                                if (Homepage.instagram.equals("null")) {
                                    btn.setVisibility(View.GONE);
                                }else{
                                    btn.setVisibility(View.VISIBLE);
                                }
                                tip.setText("");
                                progressBar.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                return;
                            } else {
                                // One extra page is reserved for the trailing no-content page, so
                                // 3 texts give num 4.
                                num = Texts.me.text.size();
                                num = num + 1;
                                // Fresh arrays replace the old ones, so positions from the
                                // previous load no longer apply.
                                rank = new String[num];
                                rank_id = new int[num];
                                // For i from 0 to size - 1 the text in the chosen language and its
                                // id are stored; i equal to size is the trailing page.
                                for (int i = 0; i < num; i++) {
                                    if (i < Texts.me.text.size()) {
                                         String str= language.equals("ar") ? Texts.me.text.get(i).text_instagram_ar : Texts.me.text.get(i).text_instagram_en;
                                         // A text wrapped as {"en":"..."} is read from its JSON;
                                         // any other text is kept as it is.
                                        rank[i]= Text.plain(str);
                                        int id = Texts.me.text.get(i).id;
                                        rank_id[i] = id;
                                    } else {
                                        // rank_id at this index keeps the int default 0.
                                        rank[i] = "";
                                    }
                                }
                            }

                            // The adapter gets rank itself, so its trailing "" entry becomes the
                            // last page. instagram_text is set without waiting for a page-change
                            // event, from the page the new adapter shows.
                            adapter = new Instagram_Viewpager(InstagramActivity.this, rank);
                            instagramviewPager.setAdapter(adapter);
                            instagram_text = rank[instagramviewPager.getCurrentItem()];
                            progressBar.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.GONE);
                            // The hint keeps whatever text it last had: onCreate sets the swipe
                            // hint, and onPageSelected and the empty branch set it to "".
                            tip.setVisibility(View.VISIBLE);


                        } else {
                            String msg = null == exception ? "Unknown server error" : exception.getLocalizedMessage();
                            if (null == msg) {
                                msg = exception.toString();
                            }
                            // A failed request offers only retry; the dialog has no cancel choice.
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(InstagramActivity.this);
                            View mView = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                            mBuilder.setView(mView);
                            TextView yesText = (TextView) mView.findViewById(R.id.yesText);
                            TextView title = (TextView) mView.findViewById(R.id.title);
                            TextView message = (TextView) mView.findViewById(R.id.message);
                            yesText.setText(R.string.retry);
                            title.setText(R.string.notice);
                            message.setText(getString(R.string.internet));
                            myDialog = mBuilder.create();
                            yesText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Retry starts a new instance rather than calling getText
                                    // again here.
                                    Intent intent = new Intent(InstagramActivity.this, InstagramActivity.class);
                                    startActivity(intent);
                                }
                            });
                            myDialog.show();
                        }
                    }
                });

                break;


            // Four sentiments and gender, with null in the age position, go through getText2.
            case "S&G":
                senA = SentimentsActivity.senArray;
                // Gender is flattened here by removing every bracket, not through
                // Utilities.removeBrackets as in the "S&A&G" case.
                String gender = SentimentsActivity.genderArray.toString();
                gender = gender.replace("[", "");
                gender = gender.replace("]", "");
                s1 = senA.get(0);
                s2 = senA.get(1);
                s3 = senA.get(2);
                String s4 = senA.get(3);
                ind = Utilities.removeQuotesBrackets(SentimentsActivity.ind);
                business_id = User.me.business.get(business_position).id;
                // Apart from its request, this handler does the same work as the one in the
                // "S&A&G" case.
                APIClient.sharedInstance.getText2(this, accessToken, s1, s2, s3, s4, ind, gender, business_id, null, language,new APIClient.Delegate() {
                    @Override
                    public void apiCallDone(JSONObject json, Exception exception) {
                        if (null == exception && null != json) {
                            Texts.me = new Texts(json);
                            if (Texts.me.text.size() == 0) {
                                flag.setVisibility(View.GONE);
                                instagramviewPager.setVisibility(View.GONE);
                                instagram_text = "";
                                instagramText.setVisibility(View.GONE);
                                if (Homepage.instagram.equals("null")) {
                                    btn.setVisibility(View.GONE);
                                }else{
                                    btn.setVisibility(View.VISIBLE);
                                }
                                tip.setText("");
                                progressBar.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                return;
                            } else {
                                // Same page layout as above: with 2 texts, rank is {t0, t1, ""}
                                // and rank_id is {id0, id1, 0}.
                                num = Texts.me.text.size();
                                num = num + 1;
                                rank = new String[num];
                                rank_id = new int[num];
                                for (int i = 0; i < num; i++) {
                                    if (i < Texts.me.text.size()) {
                                        String str= language.equals("ar") ? Texts.me.text.get(i).text_instagram_ar : Texts.me.text.get(i).text_instagram_en;
                                        // Read the same way as in the "S&A&G" case.
                                        rank[i]= Text.plain(str);
                                        int id = Texts.me.text.get(i).id;
                                        rank_id[i] = id;
                                    } else {
                                        rank[i] = "";
                                    }
                                }
                            }

                            // A new adapter replaces the old one, so the pager shows the new list
                            // from its first page.
                            adapter = new Instagram_Viewpager(InstagramActivity.this, rank);
                            instagramviewPager.setAdapter(adapter);
                            instagram_text = rank[instagramviewPager.getCurrentItem()];
                            progressBar.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.GONE);
                            tip.setVisibility(View.VISIBLE);


                        } else {
                            String msg = null == exception ? "Unknown server error" : exception.getLocalizedMessage();
                            if (null == msg) {
                                msg = exception.toString();
                            }
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(InstagramActivity.this);
                            View mView = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                            mBuilder.setView(mView);
                            TextView yesText = (TextView) mView.findViewById(R.id.yesText);
                            TextView title = (TextView) mView.findViewById(R.id.title);
                            TextView message = (TextView) mView.findViewById(R.id.message);
                            yesText.setText(R.string.retry);
                            title.setText(R.string.notice);
                            message.setText(getString(R.string.internet));
                            myDialog = mBuilder.create();
                            yesText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(InstagramActivity.this, InstagramActivity.class);
                                    startActivity(intent);
                                }
                            });
                            myDialog.show();
                        }
                    }
                });
                break;
            // Four sentiments and age, with null in the gender position, go through the same
            // getText2 call as "S&G".
            case "S&A":
                senA = SentimentsActivity.senArray;
                ageText = SentimentsActivity.ageArray.toString();
                ageText = ageText.replace("[", "");
                ageText = ageText.replace("]", "");
                s1 = senA.get(0);
                s2 = senA.get(1);
                s3 = senA.get(2);
                s4 = senA.get(3);
                ind = Utilities.removeQuotesBrackets(SentimentsActivity.ind);
                business_id = User.me.business.get(business_position).id;
                // Only the null position differs from the "S&G" request; the reply handling is the
                // same.
                APIClient.sharedInstance.getText2(this, accessToken, s1, s2, s3, s4, ind, null, business_id, ageText, language,new APIClient.Delegate() {
                    @Override
                    public void apiCallDone(JSONObject json, Exception exception) {
                        if (null == exception && null != json) {
                            Texts.me = new Texts(json);
                            if (Texts.me.text.size() == 0) {
                                flag.setVisibility(View.GONE);
                                instagramviewPager.setVisibility(View.GONE);
                                instagram_text = "";
                                instagramText.setVisibility(View.GONE);
                                if (Homepage.instagram.equals("null")) {
                                    btn.setVisibility(View.GONE);
                                }else{
                                    btn.setVisibility(View.VISIBLE);
                                }
                                tip.setText("");
                                progressBar.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                return;
                            } else {
                                num = Texts.me.text.size();
                                num = num + 1;
                                rank = new String[num];
                                rank_id = new int[num];
                                for (int i = 0; i < num; i++) {
                                    if (i < Texts.me.text.size()) {
                                        String str= language.equals("ar") ? Texts.me.text.get(i).text_instagram_ar : Texts.me.text.get(i).text_instagram_en;
                                        rank[i]= Text.plain(str);
                                        int id = Texts.me.text.get(i).id;
                                        rank_id[i] = id;
                                    } else {
                                        rank[i] = "";
                                    }
                                }
                            }

                            // Same rebuild as in the cases above.
                            adapter = new Instagram_Viewpager(InstagramActivity.this, rank);
                            instagramviewPager.setAdapter(adapter);
                            instagram_text = rank[instagramviewPager.getCurrentItem()];
                            progressBar.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.GONE);
                            tip.setVisibility(View.VISIBLE);


                        } else {
                            String msg = null == exception ? "Unknown server error" : exception.getLocalizedMessage();
                            if (null == msg) {
                                msg = exception.toString();
                            }
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(InstagramActivity.this);
                            View mView = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                            mBuilder.setView(mView);
                            TextView yesText = (TextView) mView.findViewById(R.id.yesText);
                            TextView title = (TextView) mView.findViewById(R.id.title);
                            TextView message = (TextView) mView.findViewById(R.id.message);
                            yesText.setText(R.string.retry);
                            title.setText(R.string.notice);
                            message.setText(getString(R.string.internet));
                            myDialog = mBuilder.create();
                            yesText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(InstagramActivity.this, InstagramActivity.class);
                                    startActivity(intent);
                                }
                            });
                            myDialog.show();
                        }
                    }
                });

                break;
            // Five sentiments with no gender or age filter go through getText3.
            case "S":
                senA = SentimentsActivity.senArray;
                String age = SentimentsActivity.ageArray.toString();
                age = Utilities.removeBrackets(age, false);
                // senArray must hold at least five entries here, one more than in the
                // four-sentiment cases.
                s1 = senA.get(0);
                s2 = senA.get(1);
                s3 = senA.get(2);
                s4 = senA.get(3);
                String s5 = senA.get(4);
                ind = Utilities.removeQuotesBrackets(SentimentsActivity.ind);
                business_id = User.me.business.get(business_position).id;
                // This request passes "" in the gender and age positions.
                APIClient.sharedInstance.getText3(this, accessToken, s1, s2, s3, s4, s5, ind, "", business_id, "", language, new APIClient.Delegate() {
                    @Override
                    public void apiCallDone(JSONObject json, Exception exception) {
                        if (null == exception && null != json) {
                            Texts.me = new Texts(json);
                            if (Texts.me.text.size() == 0) {
                                flag.setVisibility(View.GONE);
                                instagramviewPager.setVisibility(View.GONE);
                                instagram_text = "";
                                instagramText.setVisibility(View.GONE);
                                if (Homepage.instagram.equals("null")) {
                                    btn.setVisibility(View.GONE);
                                }
                                else{
                                    btn.setVisibility(View.VISIBLE);
                                }
                                tip.setText("");
                                progressBar.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                return;
                            } else {
                                num = Texts.me.text.size();
                                num = num + 1;
                                rank = new String[num];
                                rank_id = new int[num];
                                for (int i = 0; i < num; i++) {
                                    if (i < Texts.me.text.size()) {
                                        String str= language.equals("ar") ? Texts.me.text.get(i).text_instagram_ar : Texts.me.text.get(i).text_instagram_en;
                                        rank[i]= Text.plain(str);
                                        int id = Texts.me.text.get(i).id;
                                        rank_id[i] = id;
                                    } else {
                                        rank[i] = "";
                                    }
                                }
                            }

                            // Same rebuild as in the cases above.
                            adapter = new Instagram_Viewpager(InstagramActivity.this, rank);
                            instagramviewPager.setAdapter(adapter);
                            instagram_text = rank[instagramviewPager.getCurrentItem()];
                            progressBar.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.GONE);
                            tip.setVisibility(View.VISIBLE);


                        } else {
                            String msg = null == exception ? "Unknown server error" : exception.getLocalizedMessage();
                            if (null == msg) {
                                msg = exception.toString();
                            }
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(InstagramActivity.this);
                            View mView = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                            mBuilder.setView(mView);
                            TextView yesText = (TextView) mView.findViewById(R.id.yesText);
                            TextView title = (TextView) mView.findViewById(R.id.title);
                            TextView message = (TextView) mView.findViewById(R.id.message);
                            yesText.setText(R.string.retry);
                            title.setText(R.string.notice);
                            message.setText(getString(R.string.internet));
                            myDialog = mBuilder.create();
                            yesText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Retry here also restarts the screen through a new
                                    // InstagramActivity.
                                    Intent intent = new Intent(InstagramActivity.this, InstagramActivity.class);
                                    startActivity(intent);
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
     * Opens SentimentsActivity, whose result decides which case getText uses; this instance is not
     * finished.
     */
    public void sentiment(View view){
        Intent intent = new Intent(this,SentimentsActivity.class);
        startActivity(intent);

    }
}
