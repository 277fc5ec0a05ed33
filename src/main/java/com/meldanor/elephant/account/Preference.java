/*
 * Holds gender and age read from JSON, each in its own try block so a missing key keeps "". The
 * static me is never set in this class.
 */
package com.meldanor.elephant.account;

import org.json.JSONException;
import org.json.JSONObject;

public class Preference {
    public String  gender = "";
    public String age = "";
    public static Preference me;

    public Preference(JSONObject json){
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

    }
}
