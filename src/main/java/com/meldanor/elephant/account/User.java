/*
 * Builds an account model from a server JSON object. Each key is read in its own try block, so a
 * missing or mistyped key only prints a stack trace and leaves that field at its default. The
 * static me holds the current user; Profile assigns a new instance after each successful fetch and
 * reads its business list.
 */
package com.meldanor.elephant.account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {

    /**
     * Null until first assigned; assignments replace the whole object rather than merging into the
     * old one.
     */
    public static User me;

    public int id = -1;
    public String username = "";
    public String email = "";
    public Boolean blocked = false;
    public int created_at = 0;
    public String name = "";
    public String country = "";
    public String timezone = "";
    public String device_id = "";
    public String update_state = "";
    public int account_type = 0;
    /**
     * No initializer, so it stays 0 when the key is missing.
     */
    public int expiration_date;

    public List<Business> business = new ArrayList<>();

    public User(JSONObject user) {
        try {
            this.id = user.getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.username = user.getString("username");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.email = user.getString("email");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.blocked = user.getBoolean("blocked");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.created_at = user.getInt("created_at");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.name = user.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.country = user.getString("country");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.timezone = user.getString("timezone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.update_state = user.getString("update_state");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.device_id = user.getString("device_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.account_type = user.getInt("account_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.expiration_date = user.getInt("expiration_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Businesses are added in array order. If an element fails to parse, those already added
        // stay and the rest are skipped; a missing "business" key leaves the list empty, which
        // Profile checks before selecting one.
        try {
            JSONArray businesses = user.getJSONArray("business");
            for (int i = 0; i < businesses.length(); i++) {
                JSONObject businessJson = businesses.getJSONObject(i);
                this.business.add(new Business(businessJson));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
