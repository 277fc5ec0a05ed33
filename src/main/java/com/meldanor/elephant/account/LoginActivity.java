/*
 * Runs the sign-in screen. onCreate restores a remembered email and password and loads localized
 * labels; the login button then calls login, which sends the credentials through APIClient. A
 * reply whose "login" is "TRUE" yields an access token, which is stored in the "elephant.auth"
 * preferences and passed to getMeWithAccessToken. That method's profile reply sets User.me and
 * opens either Homepage or expiredAccount. Most failures use the internet_dialog layout, whose
 * retry button starts a new LoginActivity. MyPrefsFile is shared across these steps: the email is
 * stored on every attempt, the password only after a successful login, and several failure paths
 * blank it.
 */
package com.meldanor.elephant.account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldanor.elephant.Base;
import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.commonClasses.APIClient;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Base {
    /**
     * Hold the last submitted values. The login delegate reads them when it remembers the
     * credentials after a successful reply.
     */
    String email,password;
    EditText etEmail,etPassword;
    Button loginBtn;
    TextView forgetPasswordtxt,registertxt;
    /**
     * Filled from resources in onCreate and read later by every dialog builder, so onCreate must
     * have run before login shows any dialog. messageText is overwritten by each dialog just
     * before it is displayed.
     */
    public static String emailText,passwordText,loginText,forgetPasswordText,registerText,LoggingMsg,messageText,titleText,agreeBtnText;
    private AlertDialog myDialog;
    /**
     * MyPrefsFile keeps the remembered username and password. The access token goes to the
     * separate "elephant.auth" file.
     */
    public static final String PREFS_NAME = "MyPrefsFile";
    private static final String PREF_USERNAME= "username";
    private static final String PREF_PASSWORD = "password";

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etEmail = (EditText)findViewById(R.id.etEmail);
        etPassword = (EditText)findViewById(R.id.etPassword);
        loginBtn = (Button)findViewById(R.id.loginbtn);
        forgetPasswordtxt = (TextView)findViewById(R.id.forgetPasswordLink);
        registertxt = (TextView)findViewById(R.id.registerLink);

        // Restore preferences
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String username = settings.getString(PREF_USERNAME, null);
        String password = settings.getString(PREF_PASSWORD, null);


        // Both values must exist for the fields to be prefilled. A username saved by a login
        // attempt is therefore not restored until some path has also written a password entry,
        // even the blank "" that the failure paths store.
        if(username != null && password != null) {
            etEmail.setText(username);
            etPassword.setText(password);

        }


        //getting strings
        emailText=getResources().getString(R.string.email);
        passwordText=getResources().getString(R.string.password);
        loginText=getResources().getString(R.string.login);
        forgetPasswordText=getResources().getString(R.string.forgetPassowrd_ar);
        registerText=getResources().getString(R.string.register);
        LoggingMsg =getResources().getString(R.string.login_msg);

        // titleText and agreeBtnText label the title and the retry button of every internet_dialog
        // shown by this screen.
        titleText = getResources().getString(R.string.notice);
        agreeBtnText=getResources().getString(R.string.retry);

        etEmail.setHint(emailText);
        etPassword.setHint(passwordText);
        loginBtn.setText(loginText);
        forgetPasswordtxt.setText(forgetPasswordText);
        registertxt.setText(registerText);
    }



    /**
     * Bound to the login button through its View parameter. The progress dialog appears before the
     * fields are checked. Within this method it is dismissed only after a successful token save,
     * or when one of the retry buttons is pressed.
     */
    public void login(View v){
        final ProgressDialog dialog = ProgressDialog.show(this, "",  LoggingMsg, true);

        email = etEmail.getText().toString();
        password = etPassword.getText().toString();

        // We need an Editor object to make preference changes.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The email is remembered before validation and before the request, so it is kept even
        // when a field is empty or the login fails.
        settings.edit().putString(PREF_USERNAME, email).apply();
        if(!email.isEmpty() && !password.isEmpty()) {

            // The delegate receives either an exception or a JSON reply. access_token_status
            // starts as "found" and is switched to "not found" by the error branch, so the success
            // branch below is skipped after an error has been shown.
            APIClient.sharedInstance.loginWithEmail(this, email, password, getLanguage(), new APIClient.Delegate() {
                String access_token_status = "found";

                @Override
                public void apiCallDone(JSONObject json, Exception e) {

                                        if (e != null || json == null) {
                                            access_token_status = "not found";
                        //show errrors

                        String errorMessage = "";
                        if (e != null) {
                            errorMessage = e.getLocalizedMessage();
                        }
                        if (errorMessage == null) {
                            errorMessage = e.toString();
                        }

                        //Building an alert dialog
                        final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        View view = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                        builder.setView(view);
                        TextView message = (TextView) view.findViewById(R.id.message);
                        TextView title = (TextView) view.findViewById(R.id.title);
                        TextView yesbtn = (TextView) view.findViewById(R.id.yesText);

                        // Throwable.toString falls back to the class name when the message is
                        // null, so a Volley ServerError without a message arrives as exactly this
                        // text. It is read as wrong credentials and the remembered password is
                        // blanked. Any other failure is shown as a connection problem.
                        if(errorMessage.equals("com.android.volley.ServerError")){
                            messageText = getString(R.string.wrong_fields_login);
                            SharedPreferences setting = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            setting.edit().putString(PREF_PASSWORD, "").apply();
                        }
                        else {
                            messageText = getString(R.string.internet);
                        }
                        yesbtn.setText(agreeBtnText);
                        title.setText(titleText);

                        message.setText(messageText);

                        myDialog = builder.create();

                        // Retry starts a fresh LoginActivity, whose onCreate refills the fields
                        // from the remembered values, and then dismisses the progress dialog.
                        yesbtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                                startActivity(intent);
                                dialog.dismiss();

                            }
                        });
                        myDialog.show();

                    }
                    if(access_token_status.equals("found")) {


                        String access_token;
                        try {
                            // The server signals success with the exact text "TRUE" under "login".
                            // Any other value, for example "FALSE", takes the wrong-credentials
                            // dialog below. A missing "login" key only prints a stack trace in the
                            // outer catch.
                            String status = json.getString("login");
                            if (status.equals("TRUE")) {
                                try {
                                    access_token = json.getString("access_token");
                                } catch (JSONException e1) {
                                    e1.printStackTrace();

                                    new android.support.v7.app.AlertDialog.Builder(LoginActivity.this)
                                            .setTitle("Error!")
                                            .setMessage("Can't extract access token")
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .show();
                                    // Leaves the callback before the token is stored or the
                                    // profile is requested.
                                    return;
                                }
                                //save access token to Shared Preference
                                SharedPreferences sharedPref = getSharedPreferences("elephant.auth", MODE_PRIVATE);
                                // The token is stored here before the profile request.
                                // getMeWithAccessToken stores it again, with commit, once the
                                // profile arrives.
                                SharedPreferences.Editor Editor = sharedPref.edit();
                                Editor.putString("access_token", access_token);
                                Editor.apply();


                                //Get profile with access_token
                                getMeWithAccessToken(access_token);
                                // The email and password are remembered together only on this
                                // path, after the server accepted them. Navigation to the next
                                // screen happens in getMeWithAccessToken's callback, not here.
                                SharedPreferences setting = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                setting.edit().putString(PREF_USERNAME, email).putString(PREF_PASSWORD, password).apply();
                                dialog.dismiss();

                            } else {
                                // Shown when the server answered but "login" was not "TRUE". Its
                                // retry button also blanks the remembered password before
                                // restarting the screen.
                                final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                View view = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                                builder.setView(view);
                                TextView message = (TextView) view.findViewById(R.id.message);
                                TextView title = (TextView) view.findViewById(R.id.title);
                                TextView yesbtn = (TextView) view.findViewById(R.id.yesText);
                                messageText = getString(R.string.wrong_fields_login);//custom message

                                yesbtn.setText(agreeBtnText);
                                title.setText(titleText);

                                message.setText(messageText);

                                myDialog = builder.create();

                                yesbtn.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                                        SharedPreferences setting = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                        setting.edit().putString(PREF_PASSWORD, "").apply();
                                        startActivity(intent);
                                        dialog.dismiss();

                                    }
                                });
                                myDialog.show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                                                }
            });
    }
        else{
        // Reached when either field is empty. No request is sent, and the same dialog shows the
        // empty-fields message; its retry button blanks the remembered password and restarts the
        // screen.
        final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        View view = getLayoutInflater().inflate(R.layout.internet_dialog, null);
        builder.setView(view);
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView yesbtn = (TextView) view.findViewById(R.id.yesText);

            messageText = getString(R.string.empty_fields_login);




        message.setText(messageText);
        yesbtn.setText(agreeBtnText);
        title.setText(titleText);

        myDialog = builder.create();

        yesbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                SharedPreferences setting = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                setting.edit().putString(PREF_PASSWORD, "").apply();
                startActivity(intent);
                dialog.dismiss();

            }
        });
        myDialog.show();
    }

    }



    /**
     * Opens the registration page in the device browser. No result comes back to this screen.
     */
    public void register(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appsite.example/user/register"));
        startActivity(browserIntent);
    }
    public void forgetPassword(View v){
        Intent i = new Intent(this,forgetPassword.class);
        startActivity(i);
    }


    /**
     * Fetches the signed-in user's profile with the new token and decides where to go next. On
     * error it shows the connection dialog, whose retry restarts this screen. On success it sets
     * User.me and stores the token again with commit, which writes synchronously (hence the
     * ApplySharedPref suppression). It then routes by the business's expiry time.
     */
    void getMeWithAccessToken(final String access_token){
        APIClient.sharedInstance.meWithAccessToken(this,access_token, new APIClient.Delegate() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void apiCallDone(JSONObject json, Exception e) {
                if(e != null || json == null){
                    //show errrors

                    String errorMessage = "Unknown server error";
                    if (e != null) {
                        errorMessage = e.getLocalizedMessage();
                    }
                    if (errorMessage == null) {
                        errorMessage = e.toString();
                    }

                    //Building an alert dialog
                    final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    View view = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                    builder.setView(view);
                    TextView yesbtn = (TextView) view.findViewById(R.id.yesText);
                    TextView title = (TextView) view.findViewById(R.id.title);
                    TextView message = (TextView) view.findViewById(R.id.message);

                    messageText = getString(R.string.internet);

                    yesbtn.setText(agreeBtnText);
                    title.setText(titleText);
                    message.setText(messageText);


                    myDialog = builder.create();

                    yesbtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                            startActivity(intent);

                        }
                    });
                    myDialog.show();

                }else {
                    //success
                    User.me = new User(json);

                    //save access token to Shared Preference
                    SharedPreferences sharedPref = getSharedPreferences("elephant.auth", MODE_PRIVATE);
                    SharedPreferences.Editor Editor = sharedPref.edit();
                    Editor.putString("access_token", access_token);
                    Editor.commit();

                    // When the user has no business entries, neither screen is started and the
                    // user stays on the login screen.
                    if(User.me.business.size() > 0 ){
                        // Compares the current Unix time in seconds with the expire value of the
                        // business at the index that getBusiness returns for the user's id. For
                        // example, a current time of 1700000500 against an expire of "1700000000"
                        // is later, so the expired screen opens. An expire of "1800000000" leads
                        // to Homepage instead.
                        if(Integer.parseInt(String.valueOf(System.currentTimeMillis()/1000)) > Integer.parseInt(User.me.business.get(getBusiness(String.valueOf(User.me.id))).expire)){
                            // These static values are set before the screen starts so that
                            // expiredAccount can read them. An account_type of 0 gives "upgrade";
                            // any other value gives "renew".
                            Base.page = "Login";
                            expiredAccount.page = "login";
                            expiredAccount.status = User.me.account_type == 0 ? "upgrade" : "renew";
                            startActivity(new Intent(LoginActivity.this, expiredAccount.class));

                        }
                        else {
                            startActivity(new Intent(LoginActivity.this, Homepage.class));
                        }
                    }
                 }
            }
        });
    }

    /**
     * Sends the user to the device home screen instead of finishing, so Back from the login screen
     * never returns to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }
}
