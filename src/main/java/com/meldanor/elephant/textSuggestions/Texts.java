package com.meldanor.elephant.textSuggestions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suggesttext reply: each element of its "text" array becomes a Text, in array order. me holds
 * the most recently parsed reply.
 */
public class Texts {
    static Texts me;

    List<Text> text = new ArrayList<Text>();

    public Texts(JSONObject response) {
        try {
            JSONArray jsonArray = response.getJSONArray("text");
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject obj = jsonArray.getJSONObject(index);
                text.add(new Text(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
