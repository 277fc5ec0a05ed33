/*
 * Holds an Arabic and an English string read from the "ar" and "en" keys of a JSON object, leaving
 * either one empty when its key is missing.
 */
package com.meldanor.elephant.textSuggestions;

import org.json.JSONException;
import org.json.JSONObject;

public class text_language {

    static text_language me;

    String ar ="";
    String en="";

    public text_language(JSONObject response){
        // Each key is read in its own try block, so a missing "ar" key still lets "en" be read.
        try {
            ar = response.getString("ar");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            en = response.getString("en");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
