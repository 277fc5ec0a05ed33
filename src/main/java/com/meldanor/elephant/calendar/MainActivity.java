/*
 * Calendar screen that lists a business's posts as rows or as a grid of square cells. onCreate
 * reads the access token and asks the server for the current user. On success the result goes into
 * User.me, and selectedBusiness fills the header and requests the posts. Those posts are appended
 * to posts, which both adapters read by position. The network buttons pick the key each row reads
 * from a post's content. A tap on a post opens CameraActivity or PostActivity, and Back moves
 * through the page stack in Homepage.pages.
 */
package com.meldanor.elephant.calendar;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldanor.elephant.Base;
import com.meldanor.elephant.Gamification;
import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.account.Business;
import com.meldanor.elephant.account.Profile;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.account.expiredAccount;
import com.meldanor.elephant.commonClasses.APIClient;
import com.meldanor.elephant.commonClasses.Utilities;
import com.meldanor.elephant.photos.CameraActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends Base {

    Business currentBusiness = null;
    /**
     * selectedBusiness appends each loaded batch here. The adapters, selectedItem and the grid
     * height sum all index this list by position.
     */
    List<Post> posts = new ArrayList<>();
    private AlertDialog myDialog;
    ImageView ivLogo;
    TextView tvTitle, tvIndustry, tvBusiness, tvTone;
    ListView listView;
    GridView gridView;

    ImageButton ibGridView, ibListView;
    ImageButton ibFacebook, ibTwitter, ibInstagram;

    LinearLayout llSocialNetworks;
    LinearLayout progressLayout;
    Button connectBtn;

    ProgressBar progressBar;

    /**
     * The token is sent with both server requests and passed on to PostActivity.
     */
    String accessToken;
    /**
     * Index into User.me.business, used by selectedBusiness and by the three switchTo methods.
     */
    int business_position;

    /**
     * Key read from each post's content by BusinessLine. It changes only when the chosen network
     * has a connected account.
     */
    String currentSocial = "facebook";

    /**
     * POST_ID and POST_DATE name two preference files. ID and DATE are the keys inside them; they
     * share the same string, but each lives in its own file.
     */
    public static final String POST_ID = "post_ID";
    public static final String POST_DATE = "post_date";
    private static final String ID = "0";
    private static final String DATE = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // userId is null when no user is loaded yet.
        String userId = User.me != null ? String.valueOf(User.me.id) : null;
        // userId may be null here because User.me is loaded only later, by getMeWithAccessToken.
        business_position = getBusiness(userId);
        initMenu("Calendar");

        progressBar = (ProgressBar)findViewById(R.id.circular_progress_bar);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);

        // With no token the activity finishes. finish() does not return early, so the view setup
        // below still runs during this call.
        accessToken = getAccessToken();
        if (accessToken != null && accessToken.length() > 0) {
            getMeWithAccessToken(accessToken);
        } else {
            finish();
        }

        ivLogo = (ImageView) findViewById(R.id.ivLogo);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvIndustry  = (TextView) findViewById(R.id.tvIndustry);
        tvBusiness  = (TextView) findViewById(R.id.tvBusiness);
        tvTone      = (TextView) findViewById(R.id.tvTone);
        listView    = (ListView) findViewById(R.id.listView);
        gridView = (GridView) findViewById(R.id.gridView);

        ibGridView = (ImageButton) findViewById(R.id.ibGridView);
        ibListView = (ImageButton) findViewById(R.id.ibListView);

        ibFacebook = (ImageButton) findViewById(R.id.ibFacebook);
        ibTwitter = (ImageButton) findViewById(R.id.ibTwitter);
        ibInstagram = (ImageButton) findViewById(R.id.ibInstagram);

        llSocialNetworks = (LinearLayout) findViewById(R.id.llSocialNetworks);
        connectBtn = (Button) findViewById(R.id.connectBtn);


        // The list and the grid both pass the tapped position to selectedItem, which reads the
        // same posts list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedItem(position);            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                selectedItem(position);
            }
        });

        // switchToFacebook reads User.me.business at business_position. Until the request below
        // loads User.me it selects no network.
        showList(listView);

        showBottomBar("calendar");
    }

    /**
     * Loads the current user. On any failure it shows a retry dialog and stops there. On success
     * it replaces User.me, then loads the stored business, or sets adapters over the still-empty
     * posts list when the user has no business.
     */
    void getMeWithAccessToken(String accessToken) {
        APIClient.sharedInstance.meWithAccessToken(this, accessToken, new APIClient.Delegate() {
            @Override
            public void apiCallDone(JSONObject response, Exception exception) {
                if (exception != null || response == null) {
                    // When an exception has no localized message, its toString is used. When there
                    // is no exception, the fixed server-error text is used. The dialog itself
                    // shows the R.string.internet text.
                    String  errorMessage = (exception != null) ? exception.getLocalizedMessage() : "Unknown server error";
                    if (errorMessage == null) errorMessage = exception.toString();

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    LayoutInflater layoutInflater = getLayoutInflater();

                    View dialogView = layoutInflater.inflate(R.layout.internet_dialog, null);

                    dialogBuilder.setView(dialogView);

                    TextView yesText = (TextView) dialogView.findViewById(R.id.yesText);
                    TextView titleText = (TextView) dialogView.findViewById(R.id.title);
                    TextView messageText          = (TextView) dialogView.findViewById(R.id.message);

                    yesText.setText(R.string.retry);
                    titleText.setText(R.string.notice);
                    messageText.setText(getString(R.string.internet));

                    // Kept in a field so the click listener can dismiss the dialog it belongs to.
                    myDialog = dialogBuilder.create();
                    yesText.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Retry starts a new instance of this activity in place of this one.
                            Intent intent = new Intent(MainActivity.this, MainActivity.class);
                            startActivity(intent);
                            myDialog.dismiss();
                            finish();
                        }
                    });
                    myDialog.show();
                    return;
                }
                User.me = new User(response);
                // selectedBusiness indexes User.me.business with business_position directly, so
                // that index must be inside the list.
                if (User.me.business.size() > 0) {
                    selectedBusiness(business_position);
                } else {
                    listView.setAdapter(new AdapterListView());
                    gridView.setAdapter(new AdapterGridView());
                }
            }
        });
    }

    /**
     * The grid ignores the network choice, so the connect button and the network bar are hidden.
     * INVISIBLE keeps the list's place in the layout, while GONE gives up the space.
     */
    public void showGrid(View view){
        ibGridView.setImageResource(R.drawable.grid_view_selected);
        ibListView.setImageResource(R.drawable.list_view);

        connectBtn.setVisibility(View.GONE);
        llSocialNetworks.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returning to the list always re-applies the Facebook selection, whichever network was chosen
     * before.
     */
    public void showList(View view){
        ibGridView.setImageResource(R.drawable.grid_view);
        ibListView.setImageResource(R.drawable.list_view_selected);

        llSocialNetworks.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);

        switchToFacebook(view);
    }

    /**
     * image_status must not be null. A value of exactly "TRUE" opens the camera, with the post's
     * id and date saved to preferences. Any other value opens PostActivity with the post's json.
     */
    private void selectedItem(int position) {
        String image_status = posts.get(position).image_status;

        String postID = String.valueOf(posts.get(position).id);
        String postDate = String.valueOf(posts.get(position).date);

        if (image_status.equals("TRUE")) {
            Intent intent = new Intent(MainActivity.this, CameraActivity.class);
            // commit() writes synchronously, so both values are stored before CameraActivity
            // starts and reads them.
            getSharedPreferences(POST_ID, MODE_PRIVATE).edit().putString(ID, postID).commit();
            getSharedPreferences(POST_DATE, MODE_PRIVATE).edit().putString(DATE, postDate).commit();
            startActivity(intent);
        } else {
            Intent intent = new Intent(MainActivity.this, PostActivity.class);
            intent.putExtra("push_type", "calender");
            intent.putExtra("post", posts.get(position).json);
            intent.putExtra("access_token", accessToken);
            startActivity(intent);
        }
    }

    /**
     * Fills the header from the business at position and requests its posts. A profile_status of
     * "FALSE" starts expiredAccount, but the method goes on, so the header and the posts still
     * load behind it.
     */
    void selectedBusiness(int position) {
        if(User.me.business.get(position).profile_status.equals("FALSE")){
            expiredAccount.page = "Calendar";
            startActivity(new Intent(MainActivity.this, expiredAccount.class));
        }
        currentBusiness = User.me.business.get(position);
        String  ind = User.me.business.get(position).ind;
        String  bus = User.me.business.get(position).bus;
        String tone = User.me.business.get(position).tone;

        // The four checks cover every letter case of "f&b", and all of them map to the same full
        // name.
        if( (ind.equals("f&b")) || (ind.equals("F&B")) || (ind.equals("F&b")) || (ind.equals("f&B")) )
        {
            ind = "Food And Beverage";
        }

        tvTitle.setText(User.me.business.get(position).name);

        // Brackets are removed, commas become spaces, and the first letter is uppercased. For
        // example, "retail,food" gives "Retail food". An empty value stays empty.
        ind         = Utilities.removeBrackets(ind, true);
        ind = ind.replace(",", " ");
        if (ind.length() > 0) ind = ind.substring(0, 1).toUpperCase() + ind.substring(1);

        bus     = Utilities.removeBrackets(bus, true);
        bus = bus.replace(",", " ");
        if (bus.length() > 0) bus = bus.substring(0, 1).toUpperCase() + bus.substring(1);

        // Unlike industry and business, tone keeps its commas.
        tone     = Utilities.removeBrackets(tone, true);
        if (tone.length() > 0) tone = tone.substring(0, 1).toUpperCase() + tone.substring(1);

        // Each value gets its label resource and ": " in front, so an empty value shows only the
        // label.
        ind         = getString(R.string.industry) + ": " + ind;
        bus         = getString(R.string.business) + ": " + bus;
        tone        = getString(R.string.tone) + ": " + tone;

        tvIndustry.setText(ind);
        tvBusiness.setText(bus);
        tvTone.setText(tone);



        // With no image, the logo keeps whatever it showed before.
        if (User.me.business.get(position).image != null) {
            Glide.with(getApplicationContext()).load(User.me.business.get(position).image).into(ivLogo);
        }

        // The progress views are hidden before the posts request has answered.
        progressBar.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);

        // Locale.US makes the id plain ASCII digits in the request.
        String businessId = String.format(Locale.US, "%d", User.me.business.get(position).id);
        APIClient.sharedInstance.postsWithBusinessId(this, accessToken, businessId, new APIClient.Delegate() {
            @Override
            public void apiCallDone(JSONObject response, Exception exception) {
                if (exception != null || response == null) {
                    String  errorMessage = (exception != null) ? exception.getLocalizedMessage() : "Unknown server error";
                    if (errorMessage == null) errorMessage = exception.toString();

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    LayoutInflater layoutInflater = getLayoutInflater();

                    View dialogView = layoutInflater.inflate(R.layout.internet_dialog, null);

                    dialogBuilder.setView(dialogView);

                    TextView yesText = (TextView) dialogView.findViewById(R.id.yesText);
                    TextView titleText = (TextView) dialogView.findViewById(R.id.title);
                    TextView messageText          = (TextView) dialogView.findViewById(R.id.message);

                    yesText.setText(R.string.retry);
                    titleText.setText(R.string.notice);
                    messageText.setText(getString(R.string.internet));

                    myDialog = dialogBuilder.create();
                    yesText.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(MainActivity.this, MainActivity.class);
                            startActivity(intent);
                            myDialog.dismiss();
                            finish();
                        }
                    });
                    myDialog.show();
                    return;
                }
                // Images.me is replaced on each response, but its posts are added to those already
                // in posts rather than replacing them.
                Images.me = new Images(response);
                if (Images.me.image.size() > 0) {
                    posts.addAll(Images.me.image);
                }

                // The adapters ignore data-set observers, so setting new adapters is what makes
                // the views rebind to the updated list.
                listView.setAdapter(new AdapterListView());
                gridView.setAdapter(new AdapterGridView());
            }
        });
    }

    /**
     * Builds one BusinessLine per post, reading posts and currentSocial when each row is bound.
     * Observer registration does nothing, so changes show only after a new adapter is set.
     */
    class AdapterListView implements ListAdapter {
        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BusinessLine businessLine;
            if (convertView == null) {
                businessLine = new BusinessLine(parent.getContext());
            } else {
                // There is one view type, so any recycled view is a BusinessLine.
                businessLine = (BusinessLine) convertView;
            }
            businessLine.prepare(posts.get(position), currentSocial);
            // timesRun is static. The first row bound while it is 0 runs the grid button's click
            // handling once, and onBackPressed resets it to 0.
            if (timesRun == 0){
                timesRun ++;
                ibGridView.performClick();
            }
            return businessLine;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            // Reports non-empty even when posts has no items.
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {}

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {}

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public Object getItem(int position) {
            return posts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; hasStableIds is false, so ids are not expected to
            // stay the same when the data changes.
            return position;
        }
    }

    /**
     * Builds one square BusinessCell per post. While binding each cell, it also resizes the grid
     * to fit every row.
     */
    class AdapterGridView implements ListAdapter {
        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BusinessCell businessCell;
            if (convertView == null) {
                businessCell = new BusinessCell(parent.getContext());
            } else {
                businessCell = (BusinessCell) convertView;
            }
            businessCell.prepare(posts.get(position));
            // The grid's height is set to the row count times the cell's current height. For
            // example, 6 posts in 3 columns at 300 px give 600. A cell not yet laid out has
            // height 0, so the grid keeps its layout height until a cell has one.
            int height  = businessCell.getHeight();
            ViewGroup.LayoutParams params   = gridView.getLayoutParams();
            int tempHeight = (posts.size() + gridView.getNumColumns() - 1) / gridView.getNumColumns() * height;
            if (height > 0) params.height = tempHeight;
            return businessCell;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {}

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {}

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public Object getItem(int position) {
            return posts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * The selected network gets a white background and its "_s" icon; the others get black.
     * Without a connected account, the list is hidden, the connect button is shown, and
     * currentSocial keeps its old value. Before a user is loaded nothing changes.
     */
    public void switchToFacebook(View view){
        connectBtn.setText(R.string.connection_msg);
        if (User.me == null) return;
        // The size check stops get from going past the list when business_position is beyond the
        // loaded businesses.
        if(User.me.business.size() <= business_position || !User.me.business.get(business_position).hasFacebook()){
            connectBtn.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            ibFacebook.setBackgroundResource(android.R.color.white);
            ibFacebook.setImageResource(R.drawable.sm_facebook_s);

            ibTwitter.setBackgroundResource(android.R.color.black);
            ibTwitter.setImageResource(R.drawable.sm_twitter);

            ibInstagram.setBackgroundResource(android.R.color.black);
            ibInstagram.setImageResource(R.drawable.sm_instagram);
        }
        else {
            connectBtn.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            currentSocial = "facebook";

            ibFacebook.setBackgroundResource(android.R.color.white);
            ibFacebook.setImageResource(R.drawable.sm_facebook_s);

            ibTwitter.setBackgroundResource(android.R.color.black);
            ibTwitter.setImageResource(R.drawable.sm_twitter);

            ibInstagram.setBackgroundResource(android.R.color.black);
            ibInstagram.setImageResource(R.drawable.sm_instagram);

            // A new adapter makes every row bind again with the new key.
            listView.setAdapter(new AdapterListView());
        }
    }

    /**
     * Same steps as switchToFacebook, for Twitter. When Twitter is not connected, only the buttons
     * change and the list is hidden, and currentSocial keeps its old value.
     */
    public void switchToTwitter(View view){
        connectBtn.setText(R.string.connection_msg);
        if (User.me == null) return;
        if(User.me.business.size() <= business_position || !User.me.business.get(business_position).hasTwitter()) {
            connectBtn.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            ibFacebook.setBackgroundResource(android.R.color.black);
            ibFacebook.setImageResource(R.drawable.sm_facebook);

            ibTwitter.setBackgroundResource(android.R.color.white);
            ibTwitter.setImageResource(R.drawable.sm_twitter_s);

            ibInstagram.setBackgroundResource(android.R.color.black);
            ibInstagram.setImageResource(R.drawable.sm_instagram);
        }
        else {
            listView.setVisibility(View.VISIBLE);
            connectBtn.setVisibility(View.GONE);
            currentSocial = "twitter";

            ibFacebook.setBackgroundResource(android.R.color.black);
            ibFacebook.setImageResource(R.drawable.sm_facebook);

            ibTwitter.setBackgroundResource(android.R.color.white);
            ibTwitter.setImageResource(R.drawable.sm_twitter_s);

            ibInstagram.setBackgroundResource(android.R.color.black);
            ibInstagram.setImageResource(R.drawable.sm_instagram);

            listView.setAdapter(new AdapterListView());
        }
    }

    /**
     * Same steps as switchToFacebook, for Instagram. When Instagram is not connected, the list is
     * hidden and currentSocial keeps its old value.
     */
    public void switchToInstagram(View view){
        connectBtn.setText(R.string.connection_msg);
        if (User.me == null) return;
        if(User.me.business.size() <= business_position || !User.me.business.get(business_position).hasInstagram()) {
            connectBtn.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            ibFacebook.setBackgroundResource(android.R.color.black);
            ibFacebook.setImageResource(R.drawable.sm_facebook);

            ibTwitter.setBackgroundResource(android.R.color.black);
            ibTwitter.setImageResource(R.drawable.sm_twitter);

            ibInstagram.setBackgroundResource(android.R.color.white);
            ibInstagram.setImageResource(R.drawable.sm_instagram_s);
        }
        else {
            listView.setVisibility(View.VISIBLE);
            connectBtn.setVisibility(View.GONE);
            currentSocial = "instagram";

            ibFacebook.setBackgroundResource(android.R.color.black);
            ibFacebook.setImageResource(R.drawable.sm_facebook);

            ibTwitter.setBackgroundResource(android.R.color.black);
            ibTwitter.setImageResource(R.drawable.sm_twitter);

            ibInstagram.setBackgroundResource(android.R.color.white);
            ibInstagram.setImageResource(R.drawable.sm_instagram_s);

            listView.setAdapter(new AdapterListView());
        }
    }

    /**
     * ACTION_VIEW with an https URI hands the login page to whichever app handles web links.
     */
    public void connect(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/user/login")));
    }

    /**
     * Starts a new instance of this screen and leaves this one in place.
     */
    public void refresh(View view){
        Intent intent = new Intent(MainActivity.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Static, so the value is shared by every instance of this activity and outlives any one of
     * them.
     */
    static public int timesRun = 0;
    @Override
    public void onBackPressed() {
        timesRun = 0;
        int iPageLeave = 4;//0=Profile,1=Gamification,2=Home
        String lastPage = "";
        int iLastPage;
        int size = Homepage.pages.size();
        if (size == 0) {
            lastPage = "home";
            iLastPage = 0;
        }
        else {
            iLastPage = size - 1;
            lastPage = Homepage.pages.get(iLastPage);
        }
        switch(lastPage) {
            case "profile":     iPageLeave = 0;break;
            case "gamification": iPageLeave = 1;break;
            case "home":    iPageLeave = 2;break;
        }
        switch (iPageLeave) {
            case 0: { Intent intent = new Intent(MainActivity.this, Profile.class);startActivity(intent);}
                break;
            case 1: { Intent intent = new Intent(MainActivity.this, Gamification.class);startActivity(intent);}
                break;
            case 2: { Intent intent = new Intent(MainActivity.this, Homepage.class);startActivity(intent);}
                break;
        }
        // Index 0 is never removed, so the first entry stays once the stack is down to one.
        if (iLastPage != 0)
            Homepage.pages.remove(iLastPage);
    }
}
