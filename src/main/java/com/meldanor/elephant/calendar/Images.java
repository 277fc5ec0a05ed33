/*
 * Parses the "draft_content" array of a server response into Post objects, keeping their order. A
 * JSONException stops parsing, and posts read before it stay in the list. MainActivity keeps the
 * latest result in the static me.
 */
package com.meldanor.elephant.calendar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Images {
    public static Images me;

    public String name = "";
    public List<Post> image = new ArrayList<>();

    public Images(JSONObject response) {
        try {
            JSONArray jsonArray = response.getJSONArray("draft_content");
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject obj = jsonArray.getJSONObject(index);
                image.add(new Post(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
