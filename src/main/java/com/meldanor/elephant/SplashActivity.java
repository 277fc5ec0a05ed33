/*
 * Splash screen that waits one second after it appears and then asks the server, through
 * APIClient.updateApp, whether this build must be updated. The request carries the stored
 * language, the build number and the platform label android. A force_update value of FALSE opens
 * LoginActivity. Any other value shows a dialog with the server's title and message, and its
 * button opens the app link from the response. A failed request shows a retry dialog that
 * relaunches this activity.
 */
package com.meldanor.elephant;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.meldanor.elephant.account.LoginActivity;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.commonClasses.APIClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Base {
    /**
     * Build number sent as text in the update check.
     */
    int versionCode = 18;
    private AlertDialog myDialog;
    /**
     * Filled from the update response before goToUpdate reads them.
     */
    String dialog_title, dialog_message, dialog_url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);




        // The return value is unused; when User.me is null, null is passed instead of an id.
        getBusiness(User.me != null ? String.valueOf(User.me.id) : null);

        // Posts the check to run 1000 ms later, so the splash layout is on screen first.
        new Handler().postDelayed(new Runnable()

        {
            @Override
            public void run () {
                String version_code = String.valueOf(versionCode);
                APIClient.sharedInstance.updateApp(SplashActivity.this, getLanguage(),version_code, "android", new APIClient.Delegate() {
                    @Override
                    public void apiCallDone(JSONObject json, Exception e) {
                        // Retry starts a new SplashActivity, which repeats the delay and the
                        // check.
                        if (e != null || json == null) {
                            String message = e != null ? e.getLocalizedMessage() : "Unknown server error";
                            if (message == null) message = e.toString();

                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SplashActivity.this);
                            View customView = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                            dialogBuilder.setView(customView);

                            TextView yes = (TextView) customView.findViewById(R.id.yesText);
                            TextView title = (TextView) customView.findViewById(R.id.title);
                            TextView subtitle = (TextView) customView.findViewById(R.id.message);


                            yes.setText(R.string.retry);
                            title.setText(R.string.notice);
                            subtitle.setText(getString(R.string.internet));


                            myDialog = dialogBuilder.create();

                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent i = new Intent(SplashActivity.this, SplashActivity.class);
                                    startActivity(i);
                                }
                            });
                            myDialog.show();

                        } else {
                            try {
                                // Only the exact string FALSE skips the update. getString throws
                                // JSONException when a key is missing; that is only logged, and
                                // the splash stays on screen.
                                if(json.getString("force_update").equals("FALSE")) {
                                    goToLogin();
                                }
                                else
                                {
                                    dialog_title = json.getString("title");
                                    dialog_url = json.getString("app_link");
                                    dialog_message = json.getString("message");
                                    goToUpdate();
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                    }
                });

            }
        }, 1000);


    }


    /**
     * Starts login without finishing the splash, so the splash stays in the back stack.
     */
    void goToLogin () {
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }
    /**
     * dialog_title, dialog_message and dialog_url must be set first. The button label is Arabic
     * for ar and English for every other language.
     */
    void goToUpdate()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View customView = getLayoutInflater().inflate(R.layout.internet_dialog, null);
        dialogBuilder.setView(customView);

        final TextView yes = (TextView) customView.findViewById(R.id.yesText);
        TextView subtitle = (TextView) customView.findViewById(R.id.message);
        TextView title = (TextView) customView.findViewById(R.id.title);

        title.setText(dialog_title);
        subtitle.setText(dialog_message);

        myDialog = dialogBuilder.create();

       if(getLanguage().equals("ar")) {
           yes.setText("تحديث");
       }

       else {
           yes.setText("Update");
       }
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the server's app link in whichever app handles that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(dialog_url));
                startActivity(intent);
            }
        });
        myDialog.show();
    }

    /**
     * Keeps the default back behaviour, unlike Homepage, which sends the user to the home screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
