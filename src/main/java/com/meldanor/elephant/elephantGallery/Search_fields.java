/*
 * Holds one entry of a search-field array, reading the industry, tune and code keys into ind, tune
 * and tag; each key is read on its own, so any key the entry lacks stays null.
 */
package com.meldanor.elephant.elephantGallery;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_fields {
    public String ind;
    public String tune;
    public String tag;

    public Search_fields(JSONObject jsonObject) {
        try {
            ind = jsonObject.getString("industry");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            tune = jsonObject.getString("tune");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            tag = jsonObject.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
