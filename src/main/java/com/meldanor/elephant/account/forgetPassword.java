/*
 * Requests a password-reset email for the typed address and reports the outcome in the same dialog
 * layout used for connection errors. onCreate caches string resources in static fields and labels
 * the field and button. action sends the address through APIClient, and its callback maps known
 * server messages to localized text. Every dialog button restarts this screen, and back goes to
 * LoginActivity.
 */
package com.meldanor.elephant.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldanor.elephant.Base;
import com.meldanor.elephant.R;
import com.meldanor.elephant.commonClasses.APIClient;

import org.json.JSONException;
import org.json.JSONObject;

public class forgetPassword extends Base {
    EditText emailEditText;
    Button resetPasswordBtn;
    public static String titletxt;
    private AlertDialog myDialog;
    /**
     * Shared with the API callback; agreeBtntxt and titletxt are filled in onCreate, so action
     * relies on onCreate having run, and messagetxt is overwritten for each response.
     */
    public static String agreeBtntxt, messagetxt, emailHint, resetPassword;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);


        emailEditText = findViewById(R.id.etEmail);
        resetPasswordBtn = findViewById(R.id.loginbtn);
        emailHint = getString(R.string.email);
        resetPassword = getString(R.string.resetPassword);

        titletxt = getString(R.string.notice);
        agreeBtntxt = getString(R.string.retry);

        emailEditText.setHint(emailHint);
        resetPasswordBtn.setText(resetPassword);

    }

    public void action(View view) {
        // Sent as typed, with no trimming or local check; an empty address is left for the server
        // to reject with its "cannot be empty" message.
        String email = emailEditText.getText().toString();
        APIClient.sharedInstance.forgetPassword(this, email, new APIClient.Delegate() {

            @Override
            public void apiCallDone(JSONObject response, Exception error) throws JSONException {

                // Failure shows the no-internet dialog, and its button starts a new
                // forgetPassword in place of this one.
                if (error != null || response == null) {
                    String errorMessage = (error != null) ? error.getLocalizedMessage() : "Unknown server error";
                    // Reached only when error is non-null and has no localized message, since the
                    // fallback text is never null.
                    if (errorMessage == null) {
                        errorMessage = error.toString();
                    }
                    //show dialog to refresh
                    AlertDialog.Builder builder = new AlertDialog.Builder(forgetPassword.this);
                    View v = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                    builder.setView(v);
                    TextView yesText = v.findViewById(R.id.yesText);
                    TextView titleText = v.findViewById(R.id.title);
                    TextView messageText = v.findViewById(R.id.message);

                    messagetxt = getString(R.string.internet);

                    yesText.setText(agreeBtntxt);

                    titleText.setText(titletxt);
                    messageText.setText(messagetxt);
                    myDialog = builder.create();
                    yesText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(forgetPassword.this, forgetPassword.class);
                            startActivity(intent);
                            myDialog.dismiss();
                            finish();
                        }
                    });

                    myDialog.show();
                } else {
                    // Compares against the server's exact English messages. Any other text is
                    // shown as the server sent it. A missing "msg" throws JSONException out of
                    // this callback.
                    String msg = response.getString("msg");
                    if (msg.equals("The entered email address has not been registered.")) {

                        messagetxt = getString(R.string.wrong_fields_FP);


                    } else if (msg.equals("Email address cannot be empty!")) {
                        messagetxt = getString(R.string.empty_fields_FP);

                    } else if (msg.equals("An email has been sent with instructions for resetting your password")) {

                        messagetxt = getString(R.string.approved_FP);

                    } else {
                        // Unrecognized server text, such as a message in another wording, is shown
                        // untranslated.
                        messagetxt = msg;
                    }
                    // Server answers reuse the connection-error layout, so their button carries
                    // the retry label and the notice title.
                    AlertDialog.Builder builder = new AlertDialog.Builder(forgetPassword.this);
                    View v = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                    builder.setView(v);
                    TextView messageText = v.findViewById(R.id.message);

                    TextView titleText = v.findViewById(R.id.title);
                    TextView yesText = v.findViewById(R.id.yesText);
                    yesText.setText(agreeBtntxt);

                    titleText.setText(titletxt);

                    messageText.setText(messagetxt);
                    myDialog = builder.create();
                    // The button starts a new forgetPassword instance in place of this one and
                    // its dialog.
                    yesText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(forgetPassword.this, forgetPassword.class);
                            startActivity(intent);
                            myDialog.dismiss();
                            finish();

                        }
                    });

                    myDialog.show();


                }
            }
        });
    }
    /**
     * Starts LoginActivity without finishing this one, and does not call super, so forgetPassword
     * stays beneath it on the back stack.
     */
    public void onBackPressed()
    {
        startActivity(new Intent(forgetPassword.this,LoginActivity.class));
    }
}
