/*
 * Tells the user that the account needs renewing, upgrading or completing, chosen from static
 * fields that callers set before launching, and its image opens a web page in the browser. Back
 * relaunches this same screen instead of leaving it.
 */
package com.meldanor.elephant.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldanor.elephant.Base;
import com.meldanor.elephant.R;

public class expiredAccount extends Base {
    public static String message;
    public static String page;
    public static String prev;
    public static String status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expired_account);

        TextView message_view = findViewById(R.id.text);

        ImageView imageTab = findViewById(R.id.expiredImage);

        imageTab.setClickable(true);
        imageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor-site.example"));
                startActivity(browserIntent);
            }
        });

        // The menu is initialised with prev when set, otherwise "Homepage".
        if (prev != null)
        {
            initMenu(prev);
        }
        else
        {
            initMenu("Homepage");
        }
        if (page == null) {
            page = "";
        }

        // Only page "login" consults status, which must then be non-null: "upgrade" gives the
        // upgrade text and anything else the renew text. Every other page, including the empty
        // default, gives the complete text.
        message = getString(page.equals("login") ? (status.equals("upgrade") ? R.string.upgrade:R.string.renew) : R.string.complete);
        message_view.setText(message);
    }

    public void onBackPressed()
    {
        startActivity(new Intent(expiredAccount.this, expiredAccount.class));
    }
}
