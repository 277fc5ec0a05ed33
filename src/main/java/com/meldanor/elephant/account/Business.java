/*
 * Builds a business record from a server JSON object by copying each expected key into a public
 * field. Every key is read in its own try block. A missing or mistyped key therefore keeps that
 * field's default and prints a stack trace, while the remaining keys are still read. The has*
 * checks let callers decide whether a social account value is present before using it.
 */
package com.meldanor.elephant.account;

import org.json.JSONException;
import org.json.JSONObject;

public class Business {
    /**
     * Defaults stand for a key that was not read: -1 for both ids, empty text for most strings,
     * "en" for language and null for image.
     */
    public int id = -1;
    public int user_id = -1;
    public String name = "";
    public String description = "";
    public String tone = "";
    public String language = "en";
    public String ind = "";
    public String bus = "";
    public String image = null;
    public String gender ="";
    public String age ="";
    public String expire="";
    public String twitter = "";
    public String facebook = "";
    public String instagram = "";
    public String acc_type = "";
    public String profile_status = "";

    public Business(JSONObject json){

        try {
            id = json.getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The JSON key "profile_complete" is stored in profile_status, so the field and key
            // names differ here, as they do for expire below.
            profile_status = json.getString("profile_complete");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            user_id = json.getInt("user_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            name = json.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            description = json.getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            tone = json.getString("tone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            acc_type = json.getString("acc_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            gender = json.getString("gender");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            age = json.getString("age");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            language = json.getString("language");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            ind = json.getString("ind");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            bus = json.getString("bus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            image = json.getString("image");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            twitter = json.getString("twitter");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            instagram = json.getString("instagram");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            facebook = json.getString("facebook");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Read from "expire_time". LoginActivity passes this text to Integer.parseInt and
            // compares it with the current time in seconds, so that check needs a whole number
            // such as "1700000000". The empty default would make parseInt throw.
            expire = json.getString("expire_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * A value counts as absent when it is null, empty, or the literal text "null". That literal
     * text is therefore never treated as a real Instagram account. hasFacebook and hasTwitter
     * apply the same three tests to their own fields.
     */
    public boolean hasInstagram(){
        return instagram != null && !instagram.equals("") && !instagram.equals("null");
    }
    public boolean hasFacebook(){
        return facebook != null && !facebook.equals("") && !facebook.equals("null");
    }
    public boolean hasTwitter(){
        return twitter != null && !twitter.equals("") && !twitter.equals("null");
    }
}
