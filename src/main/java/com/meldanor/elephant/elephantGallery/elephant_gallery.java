/*
 * Drives a gallery search screen: onCreate sizes grid cells from the screen height, turns the tag
 * text held in TagsList.tagList into a tag query, wires the two spinners and calls getFields.
 * getFields loads the user, then the industry, tone and tag choices for one business, and fills
 * the spinners, restoring saved positions when the intent carries them. getPosts sends the chosen
 * tone, industry, language, tag query and page to the search call and shows the results in the
 * grid, and refresh moves the page before calling it. getTags hands the current selection to the
 * tag picker, and onBackPressed returns to the screen named last in Homepage.pages. Each failed
 * call shows a dialog whose retry button starts this screen again.
 */
package com.meldanor.elephant.elephantGallery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meldanor.elephant.Base;
import com.meldanor.elephant.Gamification;
import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.account.Profile;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.calendar.MainActivity;
import com.meldanor.elephant.commonClasses.APIClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields marked static outlive this instance and are shared by every copy of the screen, including
 * the copies started by the retry buttons.
 */
public class elephant_gallery extends Base {


    /**
     * Posts shown in the grid; replaced only when a search returns at least one post, so an empty
     * result leaves the earlier posts in place.
     */
    List< ElephantPost> posts=new ArrayList<>();

    TextView tagsText;
    Spinner indSpinner;
    /**
     * Filled from the searchFields response and given to the spinner adapters; recreated on each
     * successful load.
     */
    static ArrayList < String > indArray;
    static ArrayList < String > toneArray;
    /**
     * Built from the searchFields response as Tag objects; being static, it stays reachable after
     * this screen is gone.
     */
    static ArrayList < Tag > tagsList =new ArrayList<>();

    Spinner toneSpinner;
    /**
     * Built once in onCreate and sent unchanged with every search, whatever page is asked for.
     */
    String tagQuery="";

    /**
     * Results page asked for by getPosts; refresh moves it forward or back to 1.
     */
    int page=1;

    String tags,accessToken,Language;
    GridView simpleGrid;
    /**
     * Current tone and industry text, set by the spinner listeners and again in getPosts, and
     * passed to TagsList by getTags.
     */
    static String tune="";
    static String ind="";
    private android.app.AlertDialog myDialog;


    /**
     * Spinner positions as strings, stored by the listeners when an item is picked.
     */
    static String tune_position="";
    static String ind_position="";

    /**
     * Height in pixels of each grid cell, handed to CustomAdapter with every search result.
     */
    double cellSize;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elephant_gallery);
        // Token and language are read once here; getPosts reads the language again before each
        // search.
        accessToken=getAccessToken();
        Language=getLanguage();

        simpleGrid = (GridView) findViewById(R.id.gridview);
        tagsText=(TextView)findViewById(R.id.tagsTxt);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        indSpinner=(Spinner)findViewById(R.id.indSpinner);
        toneSpinner=(Spinner)findViewById(R.id.toneSpinner);


            // Three rows share 65% of the screen height, e.g. a 1920 px screen gives (1920 - 672)
            // / 3 = 416 per cell.
            cellSize = (height - 0.35 * height) / 3;


        simpleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked grid position is sent to the post screen as a string under
                // "position", not as an int.
                String index= String.valueOf(position );
                Intent show=new Intent(getApplicationContext(),elephant_gallery_post.class);
                show.putExtra("position",index);
                startActivity(show);

            }
        });

        // build the tag query string, e.g. tag[0]=a&tag[1]=b
        tags= TagsList.tagList;
        // Strips list brackets, e.g. "[red, blue]" becomes "red, blue", which the split turns into
        // "red" and " blue"; the spaces are removed later, giving tag[0]=red&tag[1]=blue.
        tags=tags.replace("[","").replace("]","");
        String []arrayTags=tags.split(",");
        // With no tags, tagQuery stays empty and the search is sent without tag parameters.
        if (!tags.equals("")){
        for (int i=0; i<arrayTags.length; i++){
            // tagQuery is a field appended to in place, so it is built only once, when the activity
            // is created.
            tagQuery+="tag["+i+"]="+arrayTags[i];
            if (i+1!=arrayTags.length) {
                tagQuery += "&";
            }
        }
            // Removes the spaces left after each comma, and any space inside a tag name as well.
            tagQuery=tagQuery.replace(" ","");}


        toneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen text in the static field so getTags can pass it on.
                tune= toneSpinner.getSelectedItem().toString();
                tune_position=String.valueOf(position);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                tune= toneSpinner.getSelectedItem().toString();

            }
        });
        indSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ind= indSpinner.getSelectedItem().toString();
                ind_position=String.valueOf(position);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ind= indSpinner.getSelectedItem().toString();

            }
        });
        // Starts the network loads that fill the spinners; until they finish, the spinners have no
        // adapters.
        getFields();


    }

/**
 * Two chained calls: meWithAccessToken, then, only on success and when the user has at least one
 * business, searchFields for that business. With no business nothing further loads and the
 * spinners stay empty.
 */
void getFields(){
        APIClient.sharedInstance.meWithAccessToken(this, accessToken, new APIClient.Delegate() {
            @Override
            public void apiCallDone(JSONObject withData, Exception apiconnectionProblem) {
                // Both an exception and a null payload count as failure.
                if (apiconnectionProblem != null || withData == null) {
                    String errorMsg = apiconnectionProblem != null ? apiconnectionProblem.getLocalizedMessage() : "Unknown server error";
                    if (errorMsg == null) {
                        errorMsg = apiconnectionProblem.toString();
                    }
                    android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(elephant_gallery.this);

                    View mView = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                    mBuilder.setView(mView);


                    TextView yes=(TextView)mView.findViewById(R.id.yesText);
                    TextView title=(TextView)mView.findViewById(R.id.title);
                    TextView message=(TextView)mView.findViewById(R.id.message);

                    yes.setText(R.string.retry);
                    title.setText(R.string.notice);
                    message.setText(getString(R.string.internet));

                    myDialog = mBuilder.create();
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry starts this screen anew, which repeats onCreate and every
                            // load.
                            Intent i = new Intent(elephant_gallery.this, elephant_gallery.class);

                            startActivity(i);
                        }
                    });
                    myDialog.show();

                } else {
                    // User.me is static, so the loaded user is visible to other screens.
                    User.me = new User(withData);
                    if (User.me.business.size() > 0) {
                        // getBusiness takes the user id as a string; its result is used as an
                        // index into the business list.
                        String businessId = String.valueOf(User.me.business.get(getBusiness(String.valueOf(User.me.id))).id);

                        APIClient.sharedInstance.searchFields(elephant_gallery.this, accessToken, businessId, new APIClient.Delegate() {
                                    @Override
                                    public void apiCallDone(JSONObject withData, Exception apiconnectionProblem) {
                                        if (apiconnectionProblem != null || withData == null) {
                                            String errorMsg = apiconnectionProblem != null ? apiconnectionProblem.getLocalizedMessage() : "Unknown server error";
                                            if (errorMsg == null) {
                                                errorMsg = apiconnectionProblem.toString();
                                            }


                                            android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(elephant_gallery.this);

                                            View mView = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                                            mBuilder.setView(mView);


                                            TextView yes=(TextView)mView.findViewById(R.id.yesText);
                                            TextView title=(TextView)mView.findViewById(R.id.title);
                                            TextView message=(TextView)mView.findViewById(R.id.message);

                                            yes.setText(R.string.retry);
                                            title.setText(R.string.notice);
                                            message.setText(getString(R.string.internet));

                                            myDialog = mBuilder.create();
                                            yes.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent i = new Intent(elephant_gallery.this, elephant_gallery.class);

                                                    startActivity(i);
                                                }
                                            });
                                            myDialog.show();
                                        } else {
                                            // Search.me is replaced here and again by each search;
                                            // refresh later reads its pages.
                                            Search.me = new Search(withData);
                                            // Fresh lists each time, so a retry does not add items
                                            // twice.
                                            indArray = new ArrayList<>();
                                            toneArray = new ArrayList<>();
                                            tagsList = new ArrayList<>();
                                            if (Search.me.industry.size() > 0) {
                                                for (int i = 0; i < Search.me.industry.size(); i++) {
                                                    indArray.add(Search.me.industry.get(i).ind);
                                                }
                                            }

                                            if (Search.me.tune.size() > 0) {
                                                for (int i = 0; i < Search.me.tune.size(); i++) {
                                                    toneArray.add(Search.me.tune.get(i).tune);
                                                }



                                            }

                                            if (Search.me.tags.size() > 0) {
                                                for (int i = 0; i < Search.me.tags.size(); i++) {
                                                    tagsList.add(new Tag(Search.me.tags.get(i).tag));
                                                }
                                            }

                                            // Setting an adapter on a non-empty list makes the
                                            // spinner select its first item, which fires the
                                            // listeners and sets ind and tune.
                                            ArrayAdapter aa = new ArrayAdapter(elephant_gallery.this, android.R.layout.simple_spinner_item, indArray);
                                            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            indSpinner.setAdapter(aa);

                                            ArrayAdapter aa1 = new ArrayAdapter(elephant_gallery.this, android.R.layout.simple_spinner_item, toneArray);
                                            aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            toneSpinner.setAdapter(aa1);





                                            // Shows the tag text built in onCreate, brackets
                                            // removed; getPosts refuses to search while it is
                                            // empty.
                                            tagsText.setText(tags);

                                            // When any extras exist, both "ind_pos" and "tone_pos"
                                            // are expected as decimal strings such as "2", as
                                            // getTags writes them; parseInt throws on a missing or
                                            // non-numeric value. Positions are applied after the
                                            // adapters are set so they refer to the new lists.
                                            if (getIntent().getExtras() != null) {

                                                ind = getIntent().getStringExtra("ind_pos");
                                                int ind2=Integer.parseInt(ind);
                                                indSpinner.setSelection(ind2);
                                                tune = getIntent().getStringExtra("tone_pos");
                                                int tone2=Integer.parseInt(tune);

                                                toneSpinner.setSelection(tone2);




                                            }
                                        }
                                    }
                                }
                        );

                    }

                }
            }
        });

        }


    /**
     * Called from the layout with the clicked view, and by refresh.
     */
    public void getPosts(View view) throws UnsupportedEncodingException {
        // The progress dialog is shown before the tag check, so each exit path has to dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Searching", true);

        // With no tag text the search is not sent at all.
        if (tagsText.getText().equals("")){
            Toast.makeText(this," Please choose tags first",Toast.LENGTH_LONG).show();
            dialog.dismiss();
            return;}

        // Reads the current selections directly rather than relying on the listener fields.
        ind=indSpinner.getSelectedItem().toString();//getting industry spinner selected item
        tune= toneSpinner.getSelectedItem().toString();//getting tone spinner selected item
        String Lang=getLanguage();//getting language
        // page is the field, so the page set by refresh is the one requested.
        APIClient.sharedInstance.search(this, accessToken, tune, ind,Lang, tagQuery, page, new APIClient.Delegate() {
@Override
public void apiCallDone(JSONObject withData, Exception apiconnectionProblem) throws JSONException {
        if (apiconnectionProblem != null || withData == null) {
        String errorMsg = apiconnectionProblem != null ? apiconnectionProblem.getLocalizedMessage() : "Unknown server error";
        if (errorMsg == null) {
        errorMsg = apiconnectionProblem.toString();
        }
        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(elephant_gallery.this);

        View mView = getLayoutInflater().inflate(R.layout.internet_dialog, null);
        mBuilder.setView(mView);


        TextView yes=(TextView)mView.findViewById(R.id.yesText);
        TextView title=(TextView)mView.findViewById(R.id.title);
        TextView message=(TextView)mView.findViewById(R.id.message);

        yes.setText(R.string.retry);
        title.setText(R.string.notice);
        message.setText(getString(R.string.internet));

        myDialog = mBuilder.create();
        yes.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
        Intent i = new Intent(elephant_gallery.this, elephant_gallery.class);

        startActivity(i);
        }
        });
                    // The progress dialog is closed before the retry dialog opens.
                    dialog.dismiss();
                    myDialog.show();
                    } else {
                    Search.me = new Search(withData);

                    // An empty result keeps the old posts, so the grid shows again whatever it
                    // showed before.
                    if (Search.me.con.size()>0){
                        posts.clear();
                    posts.addAll(Search.me.con);
                    }
                    // A new adapter is built on each search, even when posts did not change.
                    CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), cellSize, posts);
                    simpleGrid.setAdapter(customAdapter);// set adapter to gridview
                    dialog.dismiss();
                    }
                    }
                    });
    }

    /**
     * Opens the tag picker, passing both the spinner texts and their positions.
     */
    public void getTags(View view) {
        // The spinner positions, restored with setSelection when the screen is shown again. With
        // no selection yet (the fields not loaded) the first item is restored, as a new adapter
        // selects it too.
        String ind_pos= String.valueOf(Math.max(0, indSpinner.getSelectedItemPosition()));
        String tone_pos= String.valueOf(Math.max(0, toneSpinner.getSelectedItemPosition()));
        Intent gotags=new Intent(this, TagsList.class);
        //put extras
        gotags.putExtra("ind",elephant_gallery.ind);
        gotags.putExtra("ind_pos",ind_pos);
        gotags.putExtra("tone_pos",tone_pos);
        gotags.putExtra("tune",elephant_gallery.tune);
        startActivity(gotags);// start Tags list activity
    }
    @Override
    public void onBackPressed() {
        // Homepage.pages acts as a stack of screen names whose last entry is where back leads; it
        // must hold at least one entry, as index -1 is not valid.
        int lastPage= Homepage.pages.size()-1;

            // This local page hides the field of the same name, so the search paging is not
            // touched.
            int page = -1;
            // Example: ["home", "profile"] maps to 2, starts Profile and leaves ["home"]. An
            // unknown name leaves page at -1, so no screen starts but the entry is still removed.
            switch (Homepage.pages.get(lastPage)) {
                case"profile":
                    page = 2;
                    break;
                case "main":
                    page = 3;
                    break;
                case "gamification":
                    page = 1;
                    break;
                case"home":
                    page = 0;
                    break;
            }
            // go back to the previous page
            switch (page) {
                case 2:

                    startActivity(new Intent(this, Profile.class));
                    break;
                case 3:


                    startActivity(new Intent(this, MainActivity.class));
                    break;
                case 0:

                    startActivity(new Intent(this, Homepage.class));
                    break;
                case 1:

                    startActivity(new Intent(this, Gamification.class));
                    break;
            }
            // Removes by index, dropping the entry just used.
            Homepage.pages.remove(lastPage);

    }

    /**
     * Reads the pages of Search.me, so a field load or search must already have set it.
     */
    public void refresh(View view) {
        // Any value of "next" counts as another page being available.
        if (Search.me.pages.has("next")){
        // With a next page, asks for page + 1; otherwise it wraps to page 1, e.g. on page 3 with
        // no next, the following call fetches page 1.
        page++;

        try {
            getPosts(view);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }}
        else {
            page=1;try {
                getPosts(view);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }
}
