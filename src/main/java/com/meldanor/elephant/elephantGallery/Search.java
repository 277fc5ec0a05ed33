/*
 * Parses one search response into lists: the industry, tune and tag arrays each become
 * Search_fields entries, the content array becomes ElephantPost entries, and the pagination object
 * is kept whole. The lists start empty and only the constructor fills them, so a section absent
 * from the response leaves its list empty rather than null.
 */
package com.meldanor.elephant.elephantGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search {
    public List<Search_fields> industry = new ArrayList<>();
    public List<Search_fields> tune = new ArrayList<>();
    public List<Search_fields> tags = new ArrayList<>();
    public List<ElephantPost> con = new ArrayList<>();
    /**
     * Keeps this empty object when the response has no pagination key.
     */
    public JSONObject pages = new JSONObject();
    /**
     * elephant_gallery_post reads this static reference directly, so it must be assigned before
     * that activity starts.
     */
    public static Search me;

    public Search(JSONObject jsonObject) {

        // The sections are parsed in separate try blocks, so one bad section does not stop the
        // others. Within a section, entries are added as they are read, so if the third content
        // element is not an object, the first two posts stay in con and the rest are skipped.
        try {
            JSONArray ind = jsonObject.getJSONArray("industry");
            for (int i =0; i<ind.length(); i++) {
                JSONObject item = ind.getJSONObject(i);
                Search_fields search_fields = new Search_fields(item);
                industry.add(search_fields);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray contentArray = jsonObject.getJSONArray("content");
            for (int i =0; i<contentArray.length(); i++) {
                JSONObject item = contentArray.getJSONObject(i);
                ElephantPost ele_post = new ElephantPost(item);
                con.add(ele_post);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            pages = jsonObject.getJSONObject("pagination");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray tuneArray = jsonObject.getJSONArray("tune");
            for (int i =0; i<tuneArray.length(); i++) {
                JSONObject item = tuneArray.getJSONObject(i);
                Search_fields search_fields = new Search_fields(item);
                tune.add(search_fields);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray tagArray = jsonObject.getJSONArray("tag");
            for (int i =0; i<tagArray.length(); i++) {
                JSONObject item = tagArray.getJSONObject(i);
                Search_fields search_fields = new Search_fields(item);
                tags.add(search_fields);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
